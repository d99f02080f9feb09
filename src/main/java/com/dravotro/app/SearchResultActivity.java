/*
 * Shows a paged list of player records fetched with Volley GET requests, filtered by the NAMA and
 * UMUR intent extras. When the session is logged in with status "CLUB", the session's phone key is
 * also sent as the c parameter. initData requests the first page at offset 0, and the scroll
 * listener calls loadData for later pages once the list end is visible. Both methods rewrite the
 * static url, parse the JSON reply into DataPlayer objects and append them to the shared adapter.
 * The isLoading and isLastPage flags decide whether scrolling may start another page request.
 * Tapping a row opens either the add-player screen, for the empty-result placeholder, or the
 * detail screen with fields read back from the adapter.
 */
package com.dravotro.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dravotro.app.adapter.AdapterRecyclerPlayer;
import com.dravotro.app.data.DataPlayer;
import com.dravotro.app.util.AppController;
import com.dravotro.app.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends AppCompatActivity {

    private static final String TAG = MenuActivity.class.getSimpleName();
    /**
     * Shared by initData and loadData, each of which overwrites it with the query URL before
     * queuing its request, so the starting value here is never requested.
     */
    private static String url = "https://api.footballdata.example/api/pemain";
    /**
     * Tag attached to every request added to the AppController queue.
     */
    String tag_json_obj = "json_obj_req";
    /**
     * nohp and akses come from the session in onCreate; nama and umur come from the intent, and an
     * empty string means no filter on that field.
     */
    String nohp;
    String umur;
    String nama;
    String akses;
    SessionManager sessionManager;
    protected Context context;
    private RecyclerView recPlayer;
    private AdapterRecyclerPlayer adapterRecyclerPlayer;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Used both as the l (limit) query parameter and as the threshold for deciding whether more
     * pages may exist.
     */
    private int PAGE_SIZE = 20;
    /**
     * Total row count reported by the first response's "rows" field; only initData reads and
     * writes it.
     */
    private int PAGE_LENGTH = 0;
    /**
     * Set by loadData once a page holds fewer than PAGE_SIZE entries, which stops any further
     * scroll-triggered loads.
     */
    private boolean isLastPage = false;
    /**
     * Set true by the scroll listener before scheduling loadData and cleared in both loadData
     * callbacks, so only one page request is pending at a time.
     */
    private boolean isLoading = false;
    /**
     * Drives infinite scrolling: each scroll event checks whether the last adapter item is on
     * screen.
     */
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            // Load the next page once the end of a full list has been reached
            if (!isLoading && !isLastPage) {
                // Example: with 8 children visible, the first visible at position 12 and 20 items
                // in total, 8+12 >= 20, so a load starts. The total >= PAGE_SIZE check keeps a
                // first page shorter than 20 items from ever paging.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= PAGE_SIZE) {
                    isLoading = true;

                    // isLoading is already true here, so further scroll events during the
                    // one-second delay cannot schedule a second load.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData(nama);
                        }
                    }, 1000);

                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        Intent menuIntent = getIntent();
        // initData calls matches on nama and umur, so both extras must be present; an empty string
        // selects the unfiltered query variants.
        nama = menuIntent.getStringExtra("NAMA");
        umur = menuIntent.getStringExtra("UMUR");

        sessionManager = new SessionManager(this);
        // The session must be read before initData runs, because the URL choice depends on akses
        // and nohp.
        HashMap<String, String> user = sessionManager.getUserDetails();
        nohp = user.get("key_no_hp");
        akses = user.get("key_status");

        recPlayer = findViewById(R.id.recData);
        linearLayoutManager = new LinearLayoutManager(context);
        adapterRecyclerPlayer = new AdapterRecyclerPlayer();
        recPlayer.setLayoutManager(linearLayoutManager);
        recPlayer.setAdapter(adapterRecyclerPlayer);
        recPlayer.addOnScrollListener(recyclerViewOnScrollListener);

        // The adapter and layout manager must be attached first, because initData's callback
        // writes into the adapter.
        initData(nama);
        initListener();

        ImageView btnkembali = findViewById(R.id.imgBack);
        btnkembali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Requests the first page at offset s=0 and limit PAGE_SIZE. It uses the same URL rules as
     * loadData, which differs only in the offset.
     */
    private void initData(String nama) {
        final List<DataPlayer> list = new ArrayList<>();

        adapterRecyclerPlayer.setLoading(true);

        // Builds one of eight query shapes. n is added only for a non-empty name (encoded with
        // Uri.encode), c only for a logged-in session with status "CLUB", and u only for a
        // non-empty age.
        if (!nama.matches("")){
            url = "";
            if(sessionManager.is_login() && akses.matches("CLUB")){
                if (umur.matches("")){
                    url = "https://api.footballdata.example/api/pemain?c="+nohp+"&s=0&l="+PAGE_SIZE+"&n="+Uri.encode(nama);
                }else{
                    url = "https://api.footballdata.example/api/pemain?c="+nohp+"&u="+umur+"&s=0&l="+PAGE_SIZE+"&n="+Uri.encode(nama);
                }
            }else{
                if (umur.matches("")){
                    url = "https://api.footballdata.example/api/pemain?s=0&l="+PAGE_SIZE+"&n="+Uri.encode(nama);
                }else{
                    url = "https://api.footballdata.example/api/pemain?u="+umur+"&s=0&l="+PAGE_SIZE+"&n="+Uri.encode(nama);
                }
            }
        }else{
            url = "";
            if(sessionManager.is_login() && akses.matches("CLUB")){
                if (umur.matches("")){
                    url = "https://api.footballdata.example/api/pemain?c="+nohp+"&s=0&l="+PAGE_SIZE;
                }else{
                    url = "https://api.footballdata.example/api/pemain?c="+nohp+"&u="+umur+"&s=0&l="+PAGE_SIZE;
                }
            }else{
                if (umur.matches("")){
                    url = "https://api.footballdata.example/api/pemain?s=0&l="+PAGE_SIZE;
                }else{
                    url = "https://api.footballdata.example/api/pemain?u="+umur+"&s=0&l="+PAGE_SIZE;
                }
            }
        }

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Response: " + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("status");
                    // matches with a literal pattern holds only when the whole string is exactly
                    // "true". For any other status the list stays empty and nothing is shown.
                    if (status.matches("true")){

                        JSONArray result = jObj.getJSONArray("result");
                        // rows arrives as a string and is parsed to an int. A non-numeric value
                        // throws NumberFormatException, which the JSONException catch below does
                        // not handle.
                        PAGE_LENGTH = Integer.valueOf(jObj.getString("rows"));

                        int len;
                        // len = min(rows, PAGE_SIZE). For example, rows 45 gives len 20 with the
                        // loading state kept on, while rows 7 gives len 7 and turns loading off.
                        if(PAGE_LENGTH >= PAGE_SIZE){
                            len = PAGE_SIZE;
                        }else{
                            len = PAGE_LENGTH;
                            adapterRecyclerPlayer.setLoading(false);
                        }

                        // Zero rows yields a single synthetic entry whose player name initListener
                        // checks to open the add-player screen instead of details.
                        if (len == 0){
                            // No results: show a placeholder entry that leads to adding a player
                            DataPlayer dataPlayer = new DataPlayer();
                            dataPlayer.setId("");
                            dataPlayer.setKetua_club("");
                            dataPlayer.setNik("");
                            dataPlayer.setNama_club("Klik untuk menambah data pemain");
                            dataPlayer.setNo_reg_pemain("");
                            dataPlayer.setNama_pemain("TAMBAH PEMAIN");
                            dataPlayer.setNisn("");
                            dataPlayer.setTempat_lahir("");
                            dataPlayer.setTanggal_lahir("");
                            dataPlayer.setTahun_lahir("");
                            dataPlayer.setAlamat("");
                            dataPlayer.setKota("");
                            dataPlayer.setNama_orangtua("");
                            dataPlayer.setNo_hp("");
                            dataPlayer.setFoto("");
                            dataPlayer.setFoto_akte("");
                            dataPlayer.setTanggal_daftar("");
                            dataPlayer.setNo_urut("");
                            list.add(dataPlayer);
                        }else{
                            recPlayer.setVisibility(View.VISIBLE);
                            // Reads len entries from result. A missing or malformed entry throws
                            // inside this inner try, so it is skipped with a toast while the
                            // remaining entries still load.
                            for (int i = 0; i < len; i++) {
                                try {
                                    JSONObject obj = result.getJSONObject(i);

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
                                    dataPlayer.setAlamat(obj.getString("alamat"));
                                    dataPlayer.setKota(obj.getString("kota"));
                                    dataPlayer.setNama_orangtua(obj.getString("nama_orangtua"));
                                    dataPlayer.setNo_hp(obj.getString("no_hp"));
                                    dataPlayer.setFoto(obj.getString("fotolink"));
                                    dataPlayer.setFoto_akte(obj.getString("foto_akte"));
                                    dataPlayer.setTanggal_daftar(obj.getString("tanggal_daftar"));
                                    dataPlayer.setNo_urut(obj.getString("no_urut"));
                                    list.add(dataPlayer);

                                }catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(SearchResultActivity.this, "Error Message", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // Also covers rows exactly 20, which the branch above leaves loading on.
                        // isLastPage is not set here, so a full first page can still trigger
                        // loadData.
                        if (PAGE_LENGTH <= PAGE_SIZE){
                            adapterRecyclerPlayer.setLoading(false);
                        }
                    }
                    // Runs whether or not the status was "true". On a failed status the list is
                    // empty, so the adapter is left unchanged.
                    adapterRecyclerPlayer.addAll(list);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(SearchResultActivity.this, "Error Message", Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                headers.put("X-API-KEY", "YOUR_API_KEY");
                return headers;
            }

        };

        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }

    /**
     * Requests the next page, using the adapter's item count minus one as the offset. It appends
     * the results and marks the last page when the reply is short.
     */
    private void loadData(String nama) {
        adapterRecyclerPlayer.setLoading(true);
        final List<DataPlayer> list = new ArrayList<>();
        // Example: if the adapter reports 21 items, s=20 is sent, so the server returns rows
        // starting after the first 20.
        int countItem = adapterRecyclerPlayer.getItemCount()-1;

        if (!nama.matches("")){
            url = "";
            if(sessionManager.is_login() && akses.matches("CLUB")){
                if (umur.matches("")){
                    url = "https://api.footballdata.example/api/pemain?c="+nohp+"&s="+countItem+"&l="+PAGE_SIZE+"&n="+Uri.encode(nama);
                }else{
                    url = "https://api.footballdata.example/api/pemain?c="+nohp+"&u="+umur+"&s="+countItem+"&l="+PAGE_SIZE+"&n="+Uri.encode(nama);
                }
            }else{
                if (umur.matches("")){
                    url = "https://api.footballdata.example/api/pemain?s="+countItem+"&l="+PAGE_SIZE+"&n="+Uri.encode(nama);
                }else{
                    url = "https://api.footballdata.example/api/pemain?u="+umur+"&s="+countItem+"&l="+PAGE_SIZE+"&n="+Uri.encode(nama);
                }
            }
        }else{
            url = "";
            if(sessionManager.is_login() && akses.matches("CLUB")){
                if (umur.matches("")){
                    url = "https://api.footballdata.example/api/pemain?c="+nohp+"&s="+countItem+"&l="+PAGE_SIZE;
                }else{
                    url = "https://api.footballdata.example/api/pemain?c="+nohp+"&u="+umur+"&s="+countItem+"&l="+PAGE_SIZE;
                }
            }else{
                if (umur.matches("")){
                    url = "https://api.footballdata.example/api/pemain?s="+countItem+"&l="+PAGE_SIZE;
                }else{
                    url = "https://api.footballdata.example/api/pemain?u="+umur+"&s="+countItem+"&l="+PAGE_SIZE;
                }
            }
        }

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Cleared before parsing so that a JSON failure below still allows a later scroll
                // to retry.
                isLoading = false;
                Log.d(TAG, "Response: " + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("status");
                    if (status.matches("true")){

                        JSONArray result = jObj.getJSONArray("result");

                        int len;
                        // A page shorter than PAGE_SIZE, including an empty one, ends paging. For
                        // example, 13 results add 13 items, turn loading off and set isLastPage.
                        if(result.length() >= PAGE_SIZE){
                            len = PAGE_SIZE;
                        }else{
                            len = result.length();
                            adapterRecyclerPlayer.setLoading(false);
                            isLastPage = true;
                        }

                        for (int i = 0; i < len; i++) {
                            try {
                                JSONObject obj = result.getJSONObject(i);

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
                                dataPlayer.setAlamat(obj.getString("alamat"));
                                dataPlayer.setKota(obj.getString("kota"));
                                dataPlayer.setNama_orangtua(obj.getString("nama_orangtua"));
                                dataPlayer.setNo_hp(obj.getString("no_hp"));
                                dataPlayer.setFoto(obj.getString("fotolink"));
                                dataPlayer.setFoto_akte(obj.getString("foto_akte"));
                                dataPlayer.setTanggal_daftar(obj.getString("tanggal_daftar"));
                                dataPlayer.setNo_urut(obj.getString("no_urut"));
                                list.add(dataPlayer);

                            }catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(SearchResultActivity.this, "Error Message", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // With a status other than "true", the list is empty and the adapter does not
                    // change, but isLastPage stays false, so scrolling can request the same offset
                    // again.
                    adapterRecyclerPlayer.addAll(list);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing the flag on error lets the next qualifying scroll event retry the same
                // page.
                isLoading = false;
                Log.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(SearchResultActivity.this, "Error Message", Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                headers.put("X-API-KEY", "YOUR_API_KEY");
                return headers;
            }

        };

        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }

    /**
     * Routes row taps by position, reading each value back through the adapter's getters.
     */
    private void initListener() {
        adapterRecyclerPlayer.setOnItemClickListener(new AdapterRecyclerPlayer.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The placeholder is recognised only by its player-name text, so any row whose
                // name matches "TAMBAH PEMAIN" as a pattern opens the add screen.
                if (adapterRecyclerPlayer.getNamaPemain(position).matches("TAMBAH PEMAIN")){
                    Intent addPlayerIntent = new Intent(SearchResultActivity.this, AddPlayerActivity.class);
                    startActivity(addPlayerIntent);
                }else{
                    String tampil = "0";

                    // TAMPIL is "1" only for a logged-in session whose status is "CLUB", and "0"
                    // otherwise.
                    if(sessionManager.is_login() && akses.matches("CLUB")){
                        tampil = "1";
                    }

                    Intent detailPlayerIntent = new Intent(SearchResultActivity.this, DetailPlayerActivity.class);
                    detailPlayerIntent.putExtra("TAMPIL", tampil);
                    detailPlayerIntent.putExtra("NISN", adapterRecyclerPlayer.getNisn(position));
                    detailPlayerIntent.putExtra("ID", adapterRecyclerPlayer.getIdPemain(position));
                    // UMUR is always sent as "8", whatever umur value this screen was opened with.
                    detailPlayerIntent.putExtra("UMUR", "8");
                    detailPlayerIntent.putExtra("FOTO", adapterRecyclerPlayer.getFoto(position));
                    detailPlayerIntent.putExtra("NAMAPEMAIN", adapterRecyclerPlayer.getNamaPemain(position));
                    detailPlayerIntent.putExtra("KLUB", adapterRecyclerPlayer.getNamaClub(position));
                    // TTL joins the birthplace and birth date with a comma and a space.
                    detailPlayerIntent.putExtra("TTL", adapterRecyclerPlayer.getTempatLahir(position)+", "+adapterRecyclerPlayer.getTanggalLahir(position));
                    detailPlayerIntent.putExtra("ALAMAT", adapterRecyclerPlayer.getAlamat(position));
                    detailPlayerIntent.putExtra("NOHP", adapterRecyclerPlayer.getNoRegPemain(position));
                    startActivity(detailPlayerIntent);
                }
            }
        });
    }

}
