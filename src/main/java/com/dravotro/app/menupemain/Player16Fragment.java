/*
 * Shows a paged list of player records for the umur value "16", fetched over HTTP with Volley and
 * displayed in a RecyclerView. onViewCreated reads the phone number and status from the session,
 * wires up the list and the add link, then calls initData for the first page. Later pages come
 * from loadData, which the scroll listener triggers once the end of the list is on screen. Both
 * fetches build a GET URL, add the c filter only for a logged-in user whose status is CLUB, turn
 * the JSON result array into DataPlayer objects and append them to the adapter. The scroll
 * listener and loadData's callbacks share isLoading and isLastPage, which keep page requests from
 * overlapping.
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

public class Player16Fragment extends Fragment {

    /**
     * Uses MenuActivity's simple name, so log lines from this fragment appear under that
     * activity's tag.
     */
    private static final String TAG = MenuActivity.class.getSimpleName();
    private RecyclerView recPlayer;
    SessionManager sessionManager;
    /**
     * Static, so every instance of this class shares it; each fetch overwrites it before building
     * its request.
     */
    private static String url = "https://api.example/v2/pemain";
    /**
     * Tag that AppController attaches to each request queued from this fragment.
     */
    String tag_json_obj = "json_obj_req";

    private LinearLayoutManager linearLayoutManager;
    private AdapterRecyclerPlayer adapterRecyclerPlayer;

    /**
     * Rows asked for per request (the l parameter) and the cap on rows read from one response; the
     * scroll listener also needs at least this many items before it pages.
     */
    private int PAGE_SIZE = 20;
    /**
     * Holds the "rows" count from the latest first-page response.
     */
    private int PAGE_LENGTH = 0;

    /**
     * Set by loadData when a page comes back short; nothing in this class clears it, so paging
     * stays off for the life of the instance.
     */
    private boolean isLastPage = false;
    /**
     * True from the moment the scroll listener schedules a fetch until loadData's response or
     * error arrives.
     */
    private boolean isLoading = false;

    TextView txtTambah;
    /**
     * Read once in onViewCreated and reused by every later request and click; akses is compared
     * with "CLUB" to decide the club filter and the detail screen's TAMPIL flag.
     */
    String nohp,akses;
    protected Context context;

    /**
     * Fixed for this tab: initData sends it through mdl.getTahun, loadData sends it unchanged, and
     * item clicks pass it to the detail screen.
     */
    String umur = "16";
    Module mdl = new Module();
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Session values are read here, before initData, because both the URL building and the
        // click handler depend on them.
        sessionManager = new SessionManager(getActivity());
        HashMap<String, String> user = sessionManager.getUserDetails();
        nohp = user.get("key_no_hp");
        akses = user.get("key_status");

        txtTambah = v.findViewById(R.id.txtTambah);
        recPlayer = v.findViewById(R.id.recPlayer);
        linearLayoutManager = new LinearLayoutManager(context);
        adapterRecyclerPlayer = new AdapterRecyclerPlayer();

        recPlayer.setLayoutManager(linearLayoutManager);
        recPlayer.setAdapter(adapterRecyclerPlayer);
        // Registered before the first load, but it only fires once the user scrolls and the list
        // holds at least PAGE_SIZE items.
        recPlayer.addOnScrollListener(recyclerViewOnScrollListener);
        txtTambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), AddPlayerActivity.class);
                startActivity(i);
            }
        });
        // The first page loads with an empty query, so the URL gets no q part.
        initData("");
        initListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_player_tab, null);
    }

    /**
     * Requests the first page (s=0) and puts the adapter into its loading state. On success it
     * appends up to PAGE_SIZE players, or a single placeholder entry when the server reports zero
     * rows.
     */
    private void initData(final String query) {
        final List<DataPlayer> dataPlayerList = new ArrayList<>();
        // Loading is switched on before the request and switched off only on a parsed success
        // whose row count is PAGE_SIZE or less.
        adapterRecyclerPlayer.setLoading(true);
        // A non-empty query appends q to the URL; an empty one leaves it out.
        if(!query.matches("")){
            url = "";
            // Only a logged-in user with status CLUB gets c=nohp in the URL; everyone else gets
            // the same URL without it.
            if (sessionManager.is_login() && akses.matches("CLUB")) {
                url = "https://api.example/v2/pemain?c=" + nohp + "&t=" + mdl.getTahun(Integer.valueOf(umur))
                        + "&s=" + 0 + "&l=" + PAGE_SIZE + "q=" + query;
            } else {
                url = "https://api.example/v2/pemain?t=" + mdl.getTahun(Integer.valueOf(umur))
                        + "&s=" + 0 + "&l=" + PAGE_SIZE + "q=" + query;
            }
        }else{
            url = "";
            if (sessionManager.is_login() && akses.matches("CLUB")) {
                url = "https://api.example/v2/pemain?c=" + nohp + "&t=" + mdl.getTahun(Integer.valueOf(umur))
                        + "&s=" + 0 + "&l=" + PAGE_SIZE;
            } else {
                url = "https://api.example/v2/pemain?t=" + mdl.getTahun(Integer.valueOf(umur))
                        + "&s=" + 0 + "&l=" + PAGE_SIZE;
            }
        }

        // Volley delivers both callbacks on the main thread, so they can touch views directly.
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Response: " + response.toString());
                try {
                    JSONObject obj = new JSONObject(response);
                    // Status is compared as text; any value other than "true" skips parsing, but
                    // addAll below still runs with an empty list.
                    if (obj.getString("status").matches("true")) {
                        JSONArray dataArray = obj.getJSONArray("result");

                        // The row count comes from the "rows" field, not from the array length,
                        // and decides how many entries are read.
                        PAGE_LENGTH = Integer.valueOf(obj.getString("rows"));
                        int size;
                        // Example: rows 35 gives size 20 and leaves loading on for more pages;
                        // rows 7 gives size 7 and turns loading off here.
                        if (PAGE_LENGTH >= PAGE_SIZE) {
                            size = PAGE_SIZE;
                        } else {
                            size = PAGE_LENGTH;
                            adapterRecyclerPlayer.setLoading(false);
                        }
                        // With zero rows the list is hidden and the add link is shown. A
                        // placeholder whose nama_pemain is "TAMBAH PEMAIN" is still added, and
                        // initListener checks that name to open AddPlayerActivity.
                        if (size == 0){
                            recPlayer.setVisibility(View.GONE);
                            DataPlayer player = new DataPlayer();
                            player.setId("");
                            player.setKetua_club("");
                            player.setNik("");
                            player.setNama_club("Klik untuk menambah data pemain");
                            player.setNo_reg_pemain("");
                            player.setNama_pemain("TAMBAH PEMAIN");
                            player.setNisn("");
                            player.setTempat_lahir("");
                            player.setTanggal_lahir("");
                            player.setTahun_lahir("");
                            player.setAlamat("");
                            player.setKota("");
                            player.setNama_orangtua("");
                            player.setNo_hp("");
                            player.setFoto("");
                            player.setFoto_akte("");
                            player.setTanggal_daftar("");
                            player.setNo_urut("");
                            dataPlayerList.add(player);
                            txtTambah.setVisibility(View.VISIBLE);
                        }else {
                            recPlayer.setVisibility(View.VISIBLE);
                            txtTambah.setVisibility(View.GONE);
                            // Reads result entries 0 to size-1. An entry missing a field is
                            // skipped with a toast, and the rest are still added.
                            for (int i = 0; i < size; i++) {
                                try {
                                    JSONObject dataobj = dataArray.getJSONObject(i);
                                    DataPlayer data = new DataPlayer();

                                    data.setId(dataobj.getString("id"));
                                    data.setKetua_club(dataobj.getString("ketua_club"));
                                    data.setNik(dataobj.getString("nik"));
                                    data.setNama_club(dataobj.getString("nama_club"));
                                    data.setNo_reg_pemain(dataobj.getString("no_reg_pemain"));
                                    data.setNama_pemain(dataobj.getString("nama_pemain"));
                                    data.setNisn(dataobj.getString("nisn"));
                                    data.setTempat_lahir(dataobj.getString("tempat_lahir"));
                                    data.setTanggal_lahir(dataobj.getString("tanggal_lahir"));
                                    data.setTahun_lahir(dataobj.getString("tahun_lahir"));
                                    // The address is built as "kota, provinsi" from the two
                                    // separate fields; kota is also stored on its own.
                                    data.setAlamat(dataobj.getString("kota") + ", " + dataobj.getString("provinsi"));
                                    data.setKota(dataobj.getString("kota"));
                                    data.setNama_orangtua(dataobj.getString("nama_orangtua"));
                                    data.setNo_hp(dataobj.getString("no_hp"));
                                    data.setFoto(dataobj.getString("fotolink"));
                                    data.setFoto_akte(dataobj.getString("foto_akte"));
                                    data.setTanggal_daftar(dataobj.getString("tanggal_daftar"));
                                    data.setNo_urut(dataobj.getString("no_urut"));

                                    dataPlayerList.add(data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // The fragment may have detached before the response arrived,
                                    // so the toast is shown only when an activity is still
                                    // attached.
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(),
                                                "Error Message",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                        // Covers the case the branch above misses: with rows exactly 20, size
                        // becomes 20 and loading stays on until this check turns it off.
                        if (PAGE_LENGTH <= PAGE_SIZE) {
                            adapterRecyclerPlayer.setLoading(false);
                        }
                    }
                    // Appends whatever was collected, even when the list is empty because status
                    // was not "true".
                    adapterRecyclerPlayer.addAll(dataPlayerList);

                } catch (JSONException e) {
                    // Malformed JSON is only logged; the adapter stays in its loading state and no
                    // rows are added.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error shows a toast and leaves the adapter's loading state as
                // it was.
                Log.e(TAG, "Error: " + error.getMessage());
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),
                            "Error Message",
                            Toast.LENGTH_LONG).show();
                }
            }
        }) {

            // Sends no form parameters; every input travels in the URL.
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
        // The request goes onto the app-wide Volley queue held by the AppController singleton.
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }

    /**
     * Requests the next page, starting at an offset derived from what the adapter already holds,
     * and sets isLastPage once a short page arrives.
     */
    private void loadData(final String query) {
        adapterRecyclerPlayer.setLoading(true);

        final List<DataPlayer> dataPlayerList = new ArrayList<>();
        // The offset is the adapter's item count minus one; for example, 21 items gives s=20.
        int offset = adapterRecyclerPlayer.getItemCount() - 1;
        if(!query.matches("")){
            url = "";
            if (sessionManager.is_login() && akses.matches("CLUB")) {
                // Unlike initData, this sends umur itself as u instead of the mdl.getTahun value
                // as t.
                url = "https://api.example/v2/pemain?c=" + nohp + "&u=" + umur
                        + "&s=" + offset + "&l=" + PAGE_SIZE + "q=" + query;
            } else {
                url = "https://api.example/v2/pemain?u=" + umur
                        + "&s=" + offset + "&l=" + PAGE_SIZE + "q=" + query;
            }
        }else{
            url = "";
            if (sessionManager.is_login() && akses.matches("CLUB")) {
                url = "https://api.example/v2/pemain?c=" + nohp + "&u=" + umur
                        + "&s=" + offset + "&l=" + PAGE_SIZE;
            } else {
                url = "https://api.example/v2/pemain?u=" + umur
                        + "&s=" + offset + "&l=" + PAGE_SIZE;
            }
        }

        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared first so the scroll listener may schedule another fetch even if parsing
                // below fails.
                isLoading = false;
                Log.d(TAG, "Response: " + response.toString());
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").matches("true")) {
                        JSONArray dataArray = obj.getJSONArray("result");

                        int size;
                        // Unlike initData, this bases the size on the array length. Example: 12
                        // entries gives size 12, turns loading off and marks the last page.
                        if (dataArray.length() >= PAGE_SIZE) {
                            size = PAGE_SIZE;
                        } else {
                            size = dataArray.length();
                            adapterRecyclerPlayer.setLoading(false);
                            isLastPage = true;
                        }

                        for (int i = 0; i < size; i++) {
                            try {
                                JSONObject dataobj = dataArray.getJSONObject(i);
                                DataPlayer data = new DataPlayer();

                                data.setId(dataobj.getString("id"));
                                data.setKetua_club(dataobj.getString("ketua_club"));
                                data.setNik(dataobj.getString("nik"));
                                data.setNama_club(dataobj.getString("nama_club"));
                                data.setNo_reg_pemain(dataobj.getString("no_reg_pemain"));
                                data.setNama_pemain(dataobj.getString("nama_pemain"));
                                data.setNisn(dataobj.getString("nisn"));
                                data.setTempat_lahir(dataobj.getString("tempat_lahir"));
                                data.setTanggal_lahir(dataobj.getString("tanggal_lahir"));
                                data.setTahun_lahir(dataobj.getString("tahun_lahir"));
                                data.setAlamat(dataobj.getString("kota") + ", " + dataobj.getString("provinsi"));
                                data.setKota(dataobj.getString("kota"));
                                data.setNama_orangtua(dataobj.getString("nama_orangtua"));
                                data.setNo_hp(dataobj.getString("no_hp"));
                                data.setFoto(dataobj.getString("fotolink"));
                                data.setFoto_akte(dataobj.getString("foto_akte"));
                                data.setTanggal_daftar(dataobj.getString("tanggal_daftar"));
                                data.setNo_urut(dataobj.getString("no_urut"));

                                dataPlayerList.add(data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(),
                                            "Error Message",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    // Appends to the rows already shown; nothing is cleared between pages.
                    adapterRecyclerPlayer.addAll(dataPlayerList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Cleared on error too, so a later scroll can retry; isLastPage stays unchanged.
                isLoading = false;
                Log.e(TAG, "Error: " + error.getMessage());
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),
                            "Error Message",
                            Toast.LENGTH_LONG).show();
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
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }

    /**
     * Sets the adapter's click handler, which either opens the add screen for the placeholder row
     * or opens the detail screen with that row's fields.
     */
    private void initListener() {
        adapterRecyclerPlayer.setOnItemClickListener(new AdapterRecyclerPlayer.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The placeholder row is recognised by its player name alone.
                if (adapterRecyclerPlayer.getNamaPemain(position).matches("TAMBAH PEMAIN")){
                    Intent i = new Intent(getActivity(), AddPlayerActivity.class);
                    startActivity(i);
                }else {
                    // TAMPIL is "1" only for a logged-in CLUB user, and "0" otherwise.
                    String tampil = "0";
                    if (sessionManager.is_login() && akses.matches("CLUB")){
                        tampil = "1";
                    }
                    Intent i = new Intent(getActivity(), DetailPlayerActivity.class);
                    i.putExtra("TAMPIL",tampil);
                    i.putExtra("NISN", adapterRecyclerPlayer.getNisn(position));
                    i.putExtra("ID", adapterRecyclerPlayer.getIdPemain(position));
                    i.putExtra("UMUR",umur);
                    i.putExtra("FOTO", adapterRecyclerPlayer.getFoto(position));
                    i.putExtra("NAMAPEMAIN", adapterRecyclerPlayer.getNamaPemain(position));
                    i.putExtra("KLUB", adapterRecyclerPlayer.getNamaClub(position));
                    // TTL joins the birthplace and birth date as "tempat, tanggal".
                    i.putExtra("TTL", adapterRecyclerPlayer.getTempatLahir(position)+", "+adapterRecyclerPlayer.getTanggalLahir(position));
                    i.putExtra("ALAMAT", adapterRecyclerPlayer.getAlamat(position));
                    i.putExtra("NOHP",adapterRecyclerPlayer.getNoRegPemain(position));
                    startActivity(i);
                }
            }
        });
    }

    /**
     * Triggers the next-page fetch once the end of the list is visible.
     */
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            // Example: 20 items in total, the first visible at position 14 and 6 visible, so 20 >=
            // 20 fires. firstVisibleItemPosition >= 0 excludes the -1 reported when nothing is
            // laid out, and totalItemCount >= PAGE_SIZE keeps a short first page from paging.
            if ((!isLoading && !isLastPage) &&
                    (visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE) {
                // Set before the delay so that further onScrolled calls during the next second
                // schedule no second fetch.
                isLoading = true;
                // The Handler uses the main-thread looper, since onScrolled runs there; the fetch
                // starts 1000 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Later pages are always requested without a query.
                        loadData("");
                    }
                }, 1000);
            }
        }
    };
}
