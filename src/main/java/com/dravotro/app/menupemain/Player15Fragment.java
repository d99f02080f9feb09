/*
 * Shows a paged list of players for the umur value "15", fetched as JSON over Volley into a
 * RecyclerView. onViewCreated reads the session values and wires the adapter and scroll listener.
 * It then calls initData for the first page. Scrolling to the end calls loadData after a short
 * delay, which appends the next page and uses the adapter's item count as the offset. The
 * isLoading and isLastPage flags are shared between the scroll listener and loadData's callbacks
 * and decide when another page may be requested. A tap on a row opens AddPlayerActivity for the
 * placeholder row and DetailPlayerActivity for any other row.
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

public class Player15Fragment extends Fragment {

    /**
     * The log tag is built from MenuActivity's simple name, so this fragment's log lines appear
     * under that activity's tag.
     */
    private static final String TAG = MenuActivity.class.getSimpleName();
    /**
     * The field is static, so every instance of this class shares it. initData and loadData
     * overwrite it before each request.
     */
    private static String url = "https://backend.example/v2/pemain";
    String tag_json_obj = "json_obj_req";
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recPlayer;
    private AdapterRecyclerPlayer adapterRecyclerPlayer;
    TextView txtTambah;

    /**
     * Page length used both as the l= query parameter and as the cap on how many array entries one
     * response turns into rows.
     */
    private int PAGE_SIZE = 20;

    /**
     * Row total taken from the "rows" field of the first-page response. It decides how many
     * entries initData reads and whether the loading indicator is turned off.
     */
    private int PAGE_LENGTH = 0;
    /**
     * Set to true only by loadData, once a response holds fewer than PAGE_SIZE entries. It is
     * never cleared, so no further page is requested for the life of this instance.
     */
    private boolean isLastPage = false;
    /**
     * Set by the scroll listener before it schedules loadData and cleared in both of loadData's
     * callbacks, so only one next-page request is pending at a time.
     */
    private boolean isLoading = false;

    SessionManager sessionManager;

    String nohp ;
    String akses ;

    /**
     * Sent as u= in next-page requests. In first-page requests it is parsed to an int and passed
     * through mdl.getTahun for t=. It is also passed on to the detail screen.
     */
    String umur = "15" ;
    Module mdl = new Module() ;

    protected Context context;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Session values must be read before initData runs, because the URL choice depends on
        // akses and nohp.
        super.onViewCreated(view, savedInstanceState);

        sessionManager = new SessionManager(getActivity()) ;
        HashMap<String, String> user = sessionManager.getUserDetails() ;
        nohp = user.get("key_no_hp") ;
        akses = user.get("key_status") ;

        txtTambah = view.findViewById(R.id.txtTambah) ;

        recPlayer = view.findViewById(R.id.recPlayer);
        linearLayoutManager = new LinearLayoutManager(context);
        adapterRecyclerPlayer = new AdapterRecyclerPlayer();

        recPlayer.setLayoutManager(linearLayoutManager);
        recPlayer.setAdapter(adapterRecyclerPlayer);
        // The scroll listener reads linearLayoutManager, so it must be attached after the layout
        // manager is set.
        recPlayer.addOnScrollListener(recyclerViewOnScrollListener);

        txtTambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddPlayerActivity.class) ;
                startActivity(intent);
            }
        });

        // Loads the first page with an empty query, which takes the URL branch without q=.
        initData("");
        initListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates with a null parent, so the layout's root is not attached to container and
        // Fragment attaches it itself.
        return inflater.inflate(R.layout.fragment_player_tab, null);
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        // Fires a next-page load when the last item is in view. For example, with 20 items loaded,
        // 6 visible and the first visible at 14, 6 + 14 = 20 >= 20 triggers it.
        // firstVisibleItemPosition >= 0 skips the -1 value returned when no item is laid out.
        // totalItemCount >= PAGE_SIZE skips lists shorter than one page.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            if (!isLoading && !isLastPage) {
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE) {
                    // The flag is set before the delay, so scroll events during the 1000 ms wait
                    // do not schedule more loads.
                    isLoading = true;

                    // muat halaman berikutnya setelah jeda singkat
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData("");
                        }
                    }, 1000);
                }
            }
        }
    };

    /**
     * Builds the first-page request with s=0. A user who is logged in and whose akses is "CLUB"
     * also gets c=nohp so results are scoped to that account. A non-empty query adds q=. Every
     * call shown passes "", so only the branches without q= are reached here.
     */
    private void initData(String query) {
        final List<DataPlayer> dataPlayerList = new ArrayList<>();

        // Shows the adapter's loading state until the response decides whether more pages exist.
        adapterRecyclerPlayer.setLoading(true);

        // String.matches uses a whole-string regex, so matches("") is true only for an empty
        // query.
        if(!query.matches("")){
            url = "" ;
            if (sessionManager.is_login() && akses.matches("CLUB")) {
                url = "https://backend.example/v2/pemain?c="+nohp+"&t="+mdl.getTahun(Integer.valueOf(umur))+"&s=0&l="+PAGE_SIZE+"&q="+query ;
            } else {
                url = "https://backend.example/v2/pemain?t="+mdl.getTahun(Integer.valueOf(umur))+"&s=0&l="+PAGE_SIZE+"&q="+query ;
            }
        } else {
            url = "" ;
            if (sessionManager.is_login() && akses.matches("CLUB")) {
                url = "https://backend.example/v2/pemain?c="+nohp+"&t="+mdl.getTahun(Integer.valueOf(umur))+"&s=0&l="+PAGE_SIZE ;
            } else {
                url = "https://backend.example/v2/pemain?t="+mdl.getTahun(Integer.valueOf(umur))+"&s=0&l="+PAGE_SIZE ;
            }
        }

        StringRequest jObjReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // Volley delivers both callbacks on the main thread, so this listener can change
                // views and the adapter directly.
                Log.d(TAG, "Response: " + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    String STATUS = jObj.getString("status");

                    // With any status other than "true", no rows are built and the empty list is
                    // still passed to addAll below.
                    if (STATUS.matches("true")) {
                        JSONArray ja = jObj.getJSONArray("result");
                        // count becomes min(rows, PAGE_SIZE). With rows 35, count is 20 and
                        // loading stays on. With rows 7, count is 7 and loading is switched off at
                        // once.
                        PAGE_LENGTH = Integer.valueOf(jObj.getString("rows"));
                        int count = 0;
                        if (PAGE_LENGTH >= PAGE_SIZE) {
                            count = PAGE_SIZE;
                        } else {
                            count = PAGE_LENGTH;
                            adapterRecyclerPlayer.setLoading(false);
                        }

                        // For zero rows, a single placeholder is added whose nama_pemain is
                        // "TAMBAH PEMAIN". initListener matches that name to send a tap to
                        // AddPlayerActivity instead of the detail screen.
                        if (count == 0) {
                            // JIKA KOSONG SEMBUNYIKAN RECYCLER VIEW & BUTTON TAMBAH MUNCUL

                            recPlayer.setVisibility(View.GONE);

                            // Every other field is set to an empty string rather than left unset,
                            // so the adapter's getters have a value to return for this row.
                            DataPlayer dp = new DataPlayer();

                            dp.setId("");
                            dp.setKetua_club("");
                            dp.setNik("");
                            dp.setNama_club("Klik untuk menambah data pemain");
                            dp.setNo_reg_pemain("");
                            dp.setNama_pemain("TAMBAH PEMAIN");
                            dp.setNisn("");
                            dp.setTempat_lahir("");
                            dp.setTanggal_lahir("");
                            dp.setTahun_lahir("");
                            dp.setAlamat("");
                            dp.setKota("");
                            dp.setNama_orangtua("");
                            dp.setNo_hp("");
                            dp.setFoto("");
                            dp.setFoto_akte("");
                            dp.setTanggal_daftar("");
                            dp.setNo_urut("");

                            dataPlayerList.add(dp);

                            txtTambah.setVisibility(View.VISIBLE);

                        } else {

                            recPlayer.setVisibility(View.VISIBLE);
                            txtTambah.setVisibility(View.GONE);

                            // A JSONException on one entry is caught inside the loop, so that
                            // entry is skipped with a toast and the rest are still read.
                            for (int i = 0; i < count; i++) {

                                try {
                                    JSONObject c = ja.getJSONObject(i);

                                    DataPlayer dp = new DataPlayer();

                                    dp.setId(c.getString("id"));
                                    dp.setKetua_club(c.getString("ketua_club"));
                                    dp.setNik(c.getString("nik"));
                                    dp.setNama_club(c.getString("nama_club"));
                                    dp.setNo_reg_pemain(c.getString("no_reg_pemain"));
                                    dp.setNama_pemain(c.getString("nama_pemain"));
                                    dp.setNisn(c.getString("nisn"));
                                    dp.setTempat_lahir(c.getString("tempat_lahir"));
                                    dp.setTanggal_lahir(c.getString("tanggal_lahir"));
                                    dp.setTahun_lahir(c.getString("tahun_lahir"));
                                    // Alamat is composed as "kota, provinsi", while kota is also
                                    // stored alone on the next line.
                                    dp.setAlamat(c.getString("kota")+", "+c.getString("provinsi"));
                                    dp.setKota(c.getString("kota"));
                                    dp.setNama_orangtua(c.getString("nama_orangtua"));
                                    dp.setNo_hp(c.getString("no_hp"));
                                    dp.setFoto(c.getString("fotolink"));
                                    dp.setFoto_akte(c.getString("foto_akte"));
                                    dp.setTanggal_daftar(c.getString("tanggal_daftar"));
                                    dp.setNo_urut(c.getString("no_urut"));

                                    dataPlayerList.add(dp);

                                } catch (JSONException e) {
                                    // The getActivity() check stops a toast once the fragment has
                                    // been detached before the response arrives.
                                    e.printStackTrace();
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), "Error Message", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }

                        // This also covers rows equal to PAGE_SIZE. For example, rows 20 keeps
                        // loading on at 172 and turns it off here.
                        if (PAGE_LENGTH <= PAGE_SIZE) {
                            adapterRecyclerPlayer.setLoading(false);
                        }

                    }

                    // A malformed body or a missing "status" or "result" key jumps to the outer
                    // catch, and then no rows are added.
                    adapterRecyclerPlayer.addAll(dataPlayerList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Error Message", Toast.LENGTH_LONG).show();
                }
            }
        }) {

            // Returns an empty map, so the request carries no body parameters. All inputs travel
            // in the URL.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("X-API-KEY", "YOUR_API_KEY");
                return headers;
            }

        };

        // menambah request permintaan ke server
        AppController.getInstance().addToRequestQueue(jObjReq, tag_json_obj);
    }

    /**
     * Fetches the next page and appends it. Unlike initData, it sends umur directly as u= instead
     * of a year as t=. Its only caller is the scroll listener, after isLoading has been set.
     */
    private void loadData(String query) {

        adapterRecyclerPlayer.setLoading(true);

        final List<DataPlayer> dataPlayerList = new ArrayList<>();
        // Offset is one less than the adapter's current item count. For example, 21 items gives
        // s=20.
        int offset = adapterRecyclerPlayer.getItemCount() - 1;

        if(!query.matches("")){
            url = "" ;
            if (sessionManager.is_login() && akses.matches("CLUB")) {
                url = "https://backend.example/v2/pemain?c="+nohp+"&u="+umur+"&s="+offset+"&l="+PAGE_SIZE+"&q="+query ;
            } else {
                url = "https://backend.example/v2/pemain?u="+umur+"&s="+offset+"&l="+PAGE_SIZE+"&q="+query ;
            }
        } else {
            url = "" ;
            if (sessionManager.is_login() && akses.matches("CLUB")) {
                url = "https://backend.example/v2/pemain?c="+nohp+"&u="+umur+"&s="+offset+"&l="+PAGE_SIZE ;
            } else {
                url = "https://backend.example/v2/pemain?u="+umur+"&s="+offset+"&l="+PAGE_SIZE ;
            }
        }

        StringRequest jObjReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Clearing the flag first lets the scroll listener request again even if parsing
                // below fails.
                isLoading = false;

                Log.d(TAG, "Response: " + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    String STATUS = jObj.getString("status");

                    if (STATUS.matches("true")) {
                        JSONArray ja = jObj.getJSONArray("result");

                        int count = 0;
                        // A response with fewer than PAGE_SIZE entries is the last page. With 8
                        // entries, count is 8, loading is turned off and isLastPage stops further
                        // scroll loads. Here count comes from the array's length, not from a
                        // "rows" field.
                        if (ja.length() >= PAGE_SIZE) {
                            count = PAGE_SIZE;
                        } else {
                            count = ja.length();
                            adapterRecyclerPlayer.setLoading(false);
                            isLastPage = true;
                        }

                        for (int i = 0; i < count; i++) {

                            try {
                                JSONObject c = ja.getJSONObject(i);

                                DataPlayer dp = new DataPlayer();

                                dp.setId(c.getString("id"));
                                dp.setKetua_club(c.getString("ketua_club"));
                                dp.setNik(c.getString("nik"));
                                dp.setNama_club(c.getString("nama_club"));
                                dp.setNo_reg_pemain(c.getString("no_reg_pemain"));
                                dp.setNama_pemain(c.getString("nama_pemain"));
                                dp.setNisn(c.getString("nisn"));
                                dp.setTempat_lahir(c.getString("tempat_lahir"));
                                dp.setTanggal_lahir(c.getString("tanggal_lahir"));
                                dp.setTahun_lahir(c.getString("tahun_lahir"));
                                dp.setAlamat(c.getString("kota")+", "+c.getString("provinsi"));
                                dp.setKota(c.getString("kota"));
                                dp.setNama_orangtua(c.getString("nama_orangtua"));
                                dp.setNo_hp(c.getString("no_hp"));
                                dp.setFoto(c.getString("fotolink"));
                                dp.setFoto_akte(c.getString("foto_akte"));
                                dp.setTanggal_daftar(c.getString("tanggal_daftar"));
                                dp.setNo_urut(c.getString("no_urut"));

                                dataPlayerList.add(dp);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "Error Message", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    // The new rows are appended to those already in the adapter. With a non-"true"
                    // status, an empty list is appended.
                    adapterRecyclerPlayer.addAll(dataPlayerList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing the flag on error lets the next scroll retry the same page. isLastPage
                // is left unchanged.
                isLoading = false;
                Log.e(TAG, "Error: " + error.getMessage());
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Error Message", Toast.LENGTH_LONG).show();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("X-API-KEY", "YOUR_API_KEY");
                return headers;
            }

        };

        // menambah request permintaan ke server
        AppController.getInstance().addToRequestQueue(jObjReq, tag_json_obj);
    }

    /**
     * Routes taps by the row's nama_pemain. A placeholder row opens the add screen, and any other
     * row opens the detail screen with its fields passed as extras.
     */
    private void initListener() {
        adapterRecyclerPlayer.setOnItemClickListener(new AdapterRecyclerPlayer.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                String nama = adapterRecyclerPlayer.getNamaPemain(position) ;
                // A whole-string match on the placeholder name, so a real player with exactly this
                // name is also routed to AddPlayerActivity.
                if (nama.matches("TAMBAH PEMAIN")) {
                    Intent intent = new Intent(getActivity(), AddPlayerActivity.class) ;
                    startActivity(intent);
                } else {

                    // Passed as "1" only for a logged-in session whose akses is "CLUB", otherwise
                    // "0". DetailPlayerActivity receives it as TAMPIL.
                    String tampil_tombol = "0" ;
                    if (sessionManager.is_login() && akses.matches("CLUB")) {
                        tampil_tombol = "1" ;
                    }

                    Intent i = new Intent(getActivity(), DetailPlayerActivity.class);
                    i.putExtra("TAMPIL", tampil_tombol);
                    i.putExtra("NISN", adapterRecyclerPlayer.getNisn(position));
                    i.putExtra("ID", adapterRecyclerPlayer.getIdPemain(position));
                    i.putExtra("UMUR", umur);
                    i.putExtra("FOTO", adapterRecyclerPlayer.getFoto(position));
                    i.putExtra("NAMAPEMAIN", adapterRecyclerPlayer.getNamaPemain(position));
                    i.putExtra("KLUB", adapterRecyclerPlayer.getNamaClub(position));
                    // TTL is composed here as "tempat_lahir, tanggal_lahir" from two adapter
                    // getters.
                    i.putExtra("TTL", adapterRecyclerPlayer.getTempatLahir(position) + ", " + adapterRecyclerPlayer.getTanggalLahir(position));
                    i.putExtra("ALAMAT", adapterRecyclerPlayer.getAlamat(position));
                    i.putExtra("NOHP", adapterRecyclerPlayer.getNoRegPemain(position));
                    startActivity(i);
                }
            }
        });
    }
}
