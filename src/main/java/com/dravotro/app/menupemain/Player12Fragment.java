/*
 * Shows a paged list of player records for the age group held in umur, fetched with Volley, and
 * opens screens to add a player or view one player's details. onViewCreated reads the phone number
 * and status from the session, then wires the RecyclerView, adapter and scroll listener. It then
 * calls initData for the first page and initListener for taps. initData and loadData each build a
 * GET URL, parse the JSON reply into DataPlayer objects and append them to the adapter. The scroll
 * listener calls loadData when the end of the list is reached, and the shared isLoading and
 * isLastPage flags stop overlapping or further page requests.
 */
package com.dravotro.app.menupemain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dravotro.app.AddPlayerActivity;
import com.dravotro.app.DetailPlayerActivity;
import com.dravotro.app.MenuActivity;
import com.dravotro.app.R;
import com.dravotro.app.adapter.AdapterRecyclerPlayer;
import com.dravotro.app.data.DataPlayer;
import com.dravotro.app.util.AppController;
import com.dravotro.app.util.Module;
import com.dravotro.app.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Player12Fragment extends Fragment {

    /**
     * The tag comes from MenuActivity's simple name, so log lines from this fragment appear under
     * that activity's name.
     */
    private static final String TAG = MenuActivity.class.getSimpleName();
    /**
     * Passed to AppController.addToRequestQueue together with every request built here.
     */
    String tag_json_obj = "json_obj_req";

    SessionManager sessionManager;
    private RecyclerView recPlayer;
    private LinearLayoutManager linearLayoutManager;
    private AdapterRecyclerPlayer adapterRecyclerPlayer;
    /**
     * Static, so one value is shared by every instance of this class; initData and loadData
     * overwrite it before each request.
     */
    private static String url = "https://football-league.example/v2/pemain";

    protected Context context;

    /**
     * Sent as the l parameter and used as the most rows read from one reply; scrolling also loads
     * more only once the list holds at least this many items.
     */
    private int PAGE_SIZE = 20;
    /**
     * Set from the "rows" field of initData's reply and compared with PAGE_SIZE to decide whether
     * the adapter's loading state is switched off.
     */
    private int PAGE_LENGTH = 0;
    /**
     * Set to true by loadData when a reply holds fewer than PAGE_SIZE rows; once true, the scroll
     * listener requests nothing more.
     */
    private boolean isLastPage = false;
    /**
     * Set by the scroll listener before it schedules loadData and cleared in both of loadData's
     * callbacks, so only one page request runs at a time.
     */
    private boolean isLoading = false;

    /**
     * Only umur has an initializer; nohp and akses stay null until onViewCreated reads them from
     * the session.
     */
    String nohp, akses, umur = "12";

    TextView txtTambah;

    Module mdl = new Module();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sessionManager = new SessionManager(getActivity());
        HashMap<String, String> user = sessionManager.getUserDetails();

        // nohp becomes the c filter in request URLs, and akses decides whether the club-specific
        // branch is taken.
        nohp = user.get("key_no_hp");
        akses = user.get("key_status");

        txtTambah = view.findViewById(R.id.txtTambah);
        recPlayer = view.findViewById(R.id.recPlayer);

        linearLayoutManager = new LinearLayoutManager(context);
        adapterRecyclerPlayer = new AdapterRecyclerPlayer();

        recPlayer.setLayoutManager(linearLayoutManager);
        recPlayer.setAdapter(adapterRecyclerPlayer);
        // The listener is a field initialised at declaration, so it already exists when it is
        // attached here.
        recPlayer.addOnScrollListener(recyclerViewOnScrollListener);

        txtTambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AddPlayerActivity.class);
                startActivity(i);
            }
        });

        // An empty search string selects the URLs without a q parameter.
        initData("");

        initListener();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No parent is passed, so the inflated view is not attached here; the fragment manager
        // attaches the returned view.
        return inflater.inflate(R.layout.fragment_player_tab, null);
    }

    /**
     * Loads the first page. It picks one of four URLs: q is added when cari is non-empty, and
     * c=nohp when the session is logged in with status CLUB. The offset is always s=0. For
     * example, a guest with no search gets t=<getTahun result>&s=0&l=20.
     */
    private void initData(String cari) {

        final List<DataPlayer> data = new ArrayList<>();
        // Loading stays on until the reply shows that no further page exists.
        adapterRecyclerPlayer.setLoading(true);

        // String.matches needs the whole string to match the pattern, so an empty pattern matches
        // only an empty cari.
        if(!cari.matches(""))
        {
            url = "";

            // is_login is checked first, so akses is tested only for a logged-in session; "CLUB"
            // has no regex metacharacters, so this is an exact comparison.
            if(sessionManager.is_login() && akses.matches("CLUB"))
            {
                // The search text is appended to the query string exactly as given.
                url = "https://football-league.example/v2/pemain?c="+nohp+"&t="+mdl.getTahun(Integer.valueOf(umur))+"&s=0"+"&l="+PAGE_SIZE+
                        "&q="+cari;
            } else  {
                url = "https://football-league.example/v2/pemain?t="+mdl.getTahun(Integer.valueOf(umur))+"&s=0"+"&l="+PAGE_SIZE+
                        "&q="+cari;
            }
        } else
        {
            url = "";

            if(sessionManager.is_login() && akses.matches("CLUB"))
            {
                url = "https://football-league.example/v2/pemain?c="+nohp+"&t="+mdl.getTahun(Integer.valueOf(umur))+"&s=0"+"&l="+PAGE_SIZE;
            } else  {
                url = "https://football-league.example/v2/pemain?t="+mdl.getTahun(Integer.valueOf(umur))+"&s=0"+"&l="+PAGE_SIZE;
            }
        }

        // Volley runs the GET off the main thread and delivers the reply string to onResponse on
        // the main thread, where it is parsed.
        final StringRequest jsonObjreq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, "Response: " + response.toString());

                try {
                    JSONObject jsonObj = new JSONObject(response);

                    String status = jsonObj.getString("status");

                    // The status is compared as text; any value other than "true" skips parsing,
                    // and the empty list is still passed to addAll below.
                    if (status.matches("true")) {
                        JSONArray  array = jsonObj.getJSONArray("result");
                        PAGE_LENGTH = Integer.valueOf(jsonObj.getString("rows"));

                        // pageSize becomes the smaller of rows and PAGE_SIZE. With rows 35 it is
                        // 20 and loading stays on; with rows 7 it is 7 and loading is switched
                        // off.
                        int pageSize = PAGE_LENGTH;

                        if(pageSize >= PAGE_SIZE)
                        {
                            pageSize = PAGE_SIZE;
                        } else {
                            pageSize = PAGE_LENGTH;
                            adapterRecyclerPlayer.setLoading(false);
                        }

                        // With no rows the list is hidden and txtTambah is shown. A placeholder
                        // named "TAMBAH PEMAIN" is also queued; initListener recognises it by that
                        // name.
                        if(pageSize == 0)
                        {
                            recPlayer.setVisibility(View.GONE);
                            // Every field except the name and club text is set to an empty string.
                            DataPlayer model = new DataPlayer();
                            model.setId("");
                            model.setKetua_club("");
                            model.setNik("");
                            model.setNama_club("Klik untuk menambah data pemain");
                            model.setNo_reg_pemain("");
                            model.setNama_pemain("TAMBAH PEMAIN");
                            model.setNisn("");
                            model.setTempat_lahir("");
                            model.setTanggal_lahir("");
                            model.setTahun_lahir("");
                            model.setAlamat("");
                            model.setKota("");
                            model.setNama_orangtua("");
                            model.setNo_hp("");
                            model.setFoto("");
                            model.setFoto_akte("");
                            model.setTanggal_daftar("");
                            model.setNo_urut("");
                            data.add(model);

                            txtTambah.setVisibility(View.VISIBLE);
                        } else {
                            recPlayer.setVisibility(View.VISIBLE);
                            txtTambah.setVisibility(View.GONE);
                            // Reads pageSize entries from result. An entry that fails to parse
                            // shows a short toast and is skipped, and the loop continues with the
                            // next index.
                            for (int i = 0; i < pageSize; i++) {
                                try {
                                    JSONObject obj = array.getJSONObject(i);

                                    DataPlayer dataPlayer = new DataPlayer();
                                    dataPlayer.setId(obj.getString("id"));
                                    dataPlayer.setKetua_club(obj.getString("ketua_club"));
                                    dataPlayer.setNik(obj.getString("nik"));
                                    dataPlayer.setNama_club(obj.getString("nama_club"));
                                    dataPlayer.setNo_reg_pemain(obj.getString("no_reg_pemain"));
                                    dataPlayer.setNama_pemain(obj.getString("nama_pemain"));
                                    dataPlayer.setNisn(obj.getString("nisn"));
                                    dataPlayer.setTempat_lahir(obj.getString("tempat_lahir"));
                                    dataPlayer.setTanggal_lahir(obj.getString("tanggal_lahir"));
                                    dataPlayer.setTahun_lahir(obj.getString("tahun_lahir"));
                                    // The address shown is built from two fields, for example kota
                                    // "X" and provinsi "Y" give "X, Y".
                                    dataPlayer.setAlamat(obj.getString("kota")+", "+obj.getString("provinsi"));
                                    dataPlayer.setKota(obj.getString("kota"));
                                    dataPlayer.setNama_orangtua(obj.getString("nama_orangtua"));
                                    dataPlayer.setNo_hp(obj.getString("no_hp"));
                                    dataPlayer.setFoto(obj.getString("fotolink"));
                                    dataPlayer.setFoto_akte(obj.getString("foto_akte"));
                                    dataPlayer.setTanggal_daftar(obj.getString("tanggal_daftar"));
                                    dataPlayer.setNo_urut(obj.getString("no_urut"));
                                    data.add(dataPlayer);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), "Error Message", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }

                        // This also covers rows exactly equal to PAGE_SIZE. That case kept loading
                        // on above, but everything still fits on this one page, so loading is
                        // switched off here.
                        if(PAGE_LENGTH <= PAGE_SIZE)
                        {
                            adapterRecyclerPlayer.setLoading(false);
                        }
                    }

                    // Appends to whatever the adapter already holds. This runs whenever the reply
                    // parsed as JSON, even if status was not "true".
                    adapterRecyclerPlayer.addAll(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The toast is shown only while the fragment is attached to an activity. initData
                // never sets isLoading, so there is nothing to reset here.
                Log.e(TAG, "Error: " + error.getMessage());
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Error Message", Toast.LENGTH_LONG).show();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                return params;
            }

            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                headers.put("X-API-KEY", "YOUR_API_KEY");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjreq, tag_json_obj);
    }

    /**
     * Loads the next page, using the adapter's item count minus one as the offset s. With 21
     * items, mulai is 20. Unlike initData, it sends umur directly as u and not a t value from
     * mdl.getTahun.
     */
    private void loadData(String cari) {

        // Turns the adapter's loading state back on; it stays on unless this reply turns out to be
        // the last page.
        adapterRecyclerPlayer.setLoading(true);

        final List<DataPlayer> data = new ArrayList<>();
        int mulai = adapterRecyclerPlayer.getItemCount() - 1;

        if(!cari.matches(""))
        {
            url = "";

            if(sessionManager.is_login() && akses.matches("CLUB"))
            {
                url = "https://football-league.example/v2/pemain?c="+nohp+"&u="+umur+"&s="+mulai+"&l="+PAGE_SIZE+
                        "&q="+cari;
            } else  {
                url = "https://football-league.example/v2/pemain?u="+umur+"&s="+mulai+"&l="+PAGE_SIZE+
                        "&q="+cari;
            }
        } else
        {
            url = "";
            if(sessionManager.is_login() && akses.matches("CLUB"))
            {
                url = "https://football-league.example/v2/pemain?c="+nohp+"&u="+umur+"&s="+mulai+"&l="+PAGE_SIZE;
            } else  {
                url = "https://football-league.example/v2/pemain?u="+umur+"&s="+mulai+"&l="+PAGE_SIZE;
            }
        }

        final StringRequest jsonObjreq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Cleared before parsing so that a later scroll can trigger the next page even if
                // parsing fails.
                isLoading = false;

                Log.d(TAG, "Response: " + response.toString());

                try {
                    JSONObject jsonObj = new JSONObject(response);

                    String status = jsonObj.getString("status");

                    if (status.matches("true")) {
                        JSONArray  array = jsonObj.getJSONArray("result");

                        // Here the decision uses the length of the result array, not a rows field.
                        // A full page of 20 keeps paging on; 13 entries read all 13 and set
                        // isLastPage, which stops further scroll loads.
                        int pageSize = PAGE_SIZE;

                        if(array.length() >= PAGE_SIZE)
                        {
                            pageSize = PAGE_SIZE;
                        } else {
                            pageSize = array.length();
                            adapterRecyclerPlayer.setLoading(false);
                            isLastPage = true;
                        }

                        for (int i = 0; i < pageSize; i++) {
                            try {
                                JSONObject obj = array.getJSONObject(i);

                                DataPlayer dataPlayer = new DataPlayer();
                                dataPlayer.setId(obj.getString("id"));
                                dataPlayer.setKetua_club(obj.getString("ketua_club"));
                                dataPlayer.setNik(obj.getString("nik"));
                                dataPlayer.setNama_club(obj.getString("nama_club"));
                                dataPlayer.setNo_reg_pemain(obj.getString("no_reg_pemain"));
                                dataPlayer.setNama_pemain(obj.getString("nama_pemain"));
                                dataPlayer.setNisn(obj.getString("nisn"));
                                dataPlayer.setTempat_lahir(obj.getString("tempat_lahir"));
                                dataPlayer.setTanggal_lahir(obj.getString("tanggal_lahir"));
                                dataPlayer.setTahun_lahir(obj.getString("tahun_lahir"));
                                dataPlayer.setAlamat(obj.getString("kota")+", "+obj.getString("provinsi"));
                                dataPlayer.setKota(obj.getString("kota"));
                                dataPlayer.setNama_orangtua(obj.getString("nama_orangtua"));
                                dataPlayer.setNo_hp(obj.getString("no_hp"));
                                dataPlayer.setFoto(obj.getString("fotolink"));
                                dataPlayer.setFoto_akte(obj.getString("foto_akte"));
                                dataPlayer.setTanggal_daftar(obj.getString("tanggal_daftar"));
                                dataPlayer.setNo_urut(obj.getString("no_urut"));
                                data.add(dataPlayer);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "Error Message", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    // New rows go after those already in the adapter, so pages accumulate in
                    // request order.
                    adapterRecyclerPlayer.addAll(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Cleared on failure so that a later scroll can retry; isLastPage is left
                // unchanged.
                isLoading = false;
                Log.e(TAG, "Error: " + error.getMessage());
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Error Message", Toast.LENGTH_LONG).show();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                return params;
            }

            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                headers.put("X-API-KEY", "YOUR_API_KEY");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjreq, tag_json_obj);
    }

    /**
     * Triggers paging from scroll events. It shares isLoading and isLastPage with loadData's
     * callbacks.
     */
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Only defers to the base class; paging is driven by onScrolled.
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // visibleItemCount is the number of attached child views, and totalItemCount is the
            // number of adapter items.
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            if (!isLoading && !isLastPage) {
                // True when the last item is on screen. For example, 8 visible from position 12
                // with 20 items gives 20 >= 20. A position of -1 (empty list) is excluded, and a
                // list shorter than PAGE_SIZE never pages.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE) {
                    // Set before the delay so that scroll events during the wait do not schedule
                    // more loads.
                    isLoading = true;

                    // The no-argument Handler binds to the calling thread's looper, here the main
                    // thread, and runs loadData after 1000 ms.
                    Handler delay = new Handler();
                    delay.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Paging always uses an empty search string.
                            loadData("");
                        }
                    }, 1000);
                }
            }
        }
    };

    private void initListener() {
        // Must run after the adapter is created in onViewCreated, since it registers on that
        // adapter.
        adapterRecyclerPlayer.setOnItemClickListener(new AdapterRecyclerPlayer.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // The placeholder row added when there are no rows is told apart only by this
                // exact name, and it opens the add screen.
                if(adapterRecyclerPlayer.getNamaPemain(pos).matches("TAMBAH PEMAIN"))
                {
                    Intent i = new Intent(getActivity(), AddPlayerActivity.class);
                    startActivity(i);
                } else {
                    String tampil;

                    // TAMPIL is "1" for a logged-in CLUB session and "0" otherwise;
                    // DetailPlayerActivity receives it together with umur as UMUR.
                    if(sessionManager.is_login() && akses.matches("CLUB"))
                    {
                        tampil = "1";
                    } else {
                        tampil = "0";
                    }

                    Intent detail = new Intent(getActivity(), DetailPlayerActivity.class);
                    detail.putExtra("TAMPIL", tampil);
                    detail.putExtra("NISN", adapterRecyclerPlayer.getNisn(pos));
                    detail.putExtra("ID", adapterRecyclerPlayer.getIdPemain(pos));
                    detail.putExtra("UMUR", umur);
                    detail.putExtra("FOTO", adapterRecyclerPlayer.getFoto(pos));
                    detail.putExtra("NAMAPEMAIN", adapterRecyclerPlayer.getNamaPemain(pos));
                    detail.putExtra("KLUB", adapterRecyclerPlayer.getNamaClub(pos));
                    // Birthplace and birth date are joined as "place, date" into one extra.
                    detail.putExtra("TTL", adapterRecyclerPlayer.getTempatLahir(pos)+", "+adapterRecyclerPlayer.getTanggalLahir(pos));
                    detail.putExtra("ALAMAT", adapterRecyclerPlayer.getAlamat(pos));
                    detail.putExtra("NOHP", adapterRecyclerPlayer.getNoRegPemain(pos));
                    startActivity(detail);
                }
            }
        });
    }
}
