/*
 * Shows a paged, searchable list of players for the age value held in umur, fetched as JSON from a
 * remote endpoint with Volley. onViewCreated reads the session and wires the RecyclerView, adapter
 * and scroll listener, then calls initData for the first page. The scroll listener calls loadData
 * for later pages once the user reaches the end of the list. Both loaders rebuild the static url,
 * parse the response into DataPlayer objects and append them through adapterRecyclerPlayer.addAll.
 * The isLoading and isLastPage flags gate the scroll-triggered requests, and item clicks open
 * either the add-player screen or a detail screen filled from the adapter.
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

public class Player09Fragment extends Fragment {

    private static final String TAG = MenuActivity.class.getSimpleName();

    // URL JSON
    private static String url = "https://tournament.example/v2/pemain";

    // Tag request JSON
    String tag_json_obj = "json_obj_req";

    // RecyclerView + LinearLayoutManager + OnScrollListener
    private RecyclerView recPlayer;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Holds every loaded row; initData and loadData only append to it, and the click listener
     * reads fields back from it by position.
     */
    private AdapterRecyclerPlayer adapterRecyclerPlayer;

    // Page Size
    private int PAGE_SIZE = 20;
    /**
     * Total row count from the server's rows field on the first page, compared with PAGE_SIZE to
     * decide how many entries to read and whether to turn off the adapter's loading state.
     */
    private int PAGE_LENGTH = 0;

    // Page Control
    private boolean isLastPage = false;
    /**
     * isLoading is set true by the scroll listener before it schedules loadData and is reset only
     * in loadData's success and error callbacks, so at most one scroll-triggered load is pending.
     * isLastPage is set only when loadData receives a short page.
     */
    private boolean isLoading = false;

    /**
     * Age value for this tab: parsed with Integer.valueOf for getTahun in initData, sent as-is in
     * loadData's u parameter, and passed to the detail screen as UMUR, so it must stay a numeric
     * string.
     */
    String umur = "9";
    Module mdl = new Module();
    SessionManager sessionManager;
    /**
     * Filled from the session in onViewCreated; akses decides whether requests add c=nohp and
     * whether the detail screen gets TAMPIL 1, so both must be set before initData or any click.
     */
    String nohp, akses;
    TextView txtTambah;

    protected Context context;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The session has to be read before initData runs, because initData checks is_login and
        // akses to build the URL.
        sessionManager = new SessionManager(getActivity());
        HashMap<String, String> user = sessionManager.getUserDetails();
        nohp = user.get("key_no_hp");
        akses = user.get("key_status");

        txtTambah = view.findViewById(R.id.txtTambah);
        recPlayer = view.findViewById(R.id.recPlayer);
        linearLayoutManager = new LinearLayoutManager(context);
        // Created before initData because initData immediately calls setLoading on it.
        adapterRecyclerPlayer = new AdapterRecyclerPlayer();

        recPlayer.setLayoutManager(linearLayoutManager);
        recPlayer.setAdapter(adapterRecyclerPlayer);
        // This listener is what triggers loadData for every page after the first.
        recPlayer.addOnScrollListener(recyclerViewOnScrollListener);

        txtTambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent move = new Intent(getActivity(), AddPlayerActivity.class);
                startActivity(move);
            }
        });

        // An empty search string loads the first page without a q parameter.
        initData("");
        initListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_player_tab without attaching it to a parent; the framework adds the
        // returned view to the container itself.
        return inflater.inflate(R.layout.fragment_player_tab, null);
    }

    /**
     * Requests the first page with offset s=0, limit PAGE_SIZE and a t value from
     * mdl.getTahun(umur), plus c=nohp for a logged-in CLUB user and q=cari when cari is non-empty.
     * Parsed rows are appended to whatever the adapter already holds; an empty result shows a
     * placeholder row and reveals txtTambah instead.
     */
    private void initData(String cari) {

        final List<DataPlayer> dataList = new ArrayList<DataPlayer>();
        // Turns on the adapter's loading state while the request runs; the response handler turns
        // it off when the reported row count fits in one page.
        adapterRecyclerPlayer.setLoading(true);

        // matches("") is a full regex match against an empty pattern, so it is true only when cari
        // is the empty string.
        if(!cari.matches("")){
            url = "";

            // Logged-in users whose status is exactly CLUB get an extra c=nohp parameter; everyone
            // else gets the request without it.
            if(sessionManager.is_login() && akses.matches("CLUB")) {
                url = "https://tournament.example/v2/pemain?c="+nohp+"&t="+mdl.getTahun(Integer.valueOf(umur))+"&s=0&l="+PAGE_SIZE+"&q="+cari;
            } else {
                url = "https://tournament.example/v2/pemain?t="+mdl.getTahun(Integer.valueOf(umur))+"&s=0&l="+PAGE_SIZE+"&q="+cari;
            }
        } else {
            url = "";

            if(sessionManager.is_login() && akses.matches("CLUB")) {
                url = "https://tournament.example/v2/pemain?c="+nohp+"&t="+mdl.getTahun(Integer.valueOf(umur))+"&s=0&l="+PAGE_SIZE;
            } else {
                url = "https://tournament.example/v2/pemain?t="+mdl.getTahun(Integer.valueOf(umur))+"&s=0&l="+PAGE_SIZE;
            }
        }

        // membuat request JSON
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                    /*Parsing json array response
                    loop through each json object, create DataPlayer obj and add to DataPlayer array*/

                // Log response untuk debugging apabila data JSON error
                Log.d(TAG, "Response: " + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("status");

                    // Any status other than the exact string true skips parsing and falls through
                    // to addAll with an empty list.
                    if (status.matches("true")) {
                        JSONArray res = jObj.getJSONArray("result");

                        // This is the server's count of matching rows, which can be larger than
                        // the number of entries in result.
                        PAGE_LENGTH = Integer.valueOf(jObj.getString("rows"));

                        // Worked cases: rows 35 gives pageSize 20 and leaves the loading state on
                        // for more pages; rows 7 gives pageSize 7 and turns loading off here.
                        int pageSize = 0;
                        if (PAGE_LENGTH >= PAGE_SIZE) {
                            pageSize = PAGE_SIZE;
                        } else {
                            pageSize = PAGE_LENGTH;
                            adapterRecyclerPlayer.setLoading(false);
                        }

                        // With zero rows the list is hidden and a single placeholder row named
                        // TAMBAH PEMAIN is added. initListener recognises this row by that name
                        // and opens AddPlayerActivity for it.
                        if (pageSize==0){
                            recPlayer.setVisibility(View.GONE);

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
                            dataList.add(dataPlayer);
                            txtTambah.setVisibility(View.VISIBLE);

                        } else {
                            recPlayer.setVisibility(View.VISIBLE);
                            txtTambah.setVisibility(View.GONE);
                            // Entries are read by index up to pageSize. If result holds fewer
                            // entries than rows promised, each missing index throws JSONException,
                            // which is caught per item so the remaining entries still load.
                            for (int i = 0; i < pageSize; i++) {
                                try {

                                    JSONObject resObj = res.getJSONObject(i);
                                    DataPlayer dataPlayer = new DataPlayer();
                                    dataPlayer.setId(resObj.getString("id"));
                                    dataPlayer.setKetua_club(resObj.getString("ketua_club"));
                                    dataPlayer.setNik(resObj.getString("nik"));
                                    dataPlayer.setNama_club(resObj.getString("nama_club"));
                                    dataPlayer.setNo_reg_pemain(resObj.getString("no_reg_pemain"));
                                    dataPlayer.setNama_pemain(resObj.getString("nama_pemain"));
                                    dataPlayer.setNisn(resObj.getString("nisn"));
                                    dataPlayer.setTempat_lahir(resObj.getString("tempat_lahir"));
                                    dataPlayer.setTanggal_lahir(resObj.getString("tanggal_lahir"));
                                    dataPlayer.setTahun_lahir(resObj.getString("tahun_lahir"));
                                    // Alamat joins kota and provinsi as "city, province", while
                                    // kota is also kept on its own.
                                    dataPlayer.setAlamat(resObj.getString("kota")+", "+resObj.getString("provinsi"));
                                    dataPlayer.setKota(resObj.getString("kota"));
                                    dataPlayer.setNama_orangtua(resObj.getString("nama_orangtua"));
                                    dataPlayer.setNo_hp(resObj.getString("no_hp"));
                                    dataPlayer.setFoto(resObj.getString("fotolink"));
                                    dataPlayer.setFoto_akte(resObj.getString("foto_akte"));
                                    dataPlayer.setTanggal_daftar(resObj.getString("tanggal_daftar"));
                                    dataPlayer.setNo_urut(resObj.getString("no_urut"));

                                    // menambahkan item ke data Player
                                    dataList.add(dataPlayer);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    //menampilkan toast
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(),
                                                "Error Message", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            }
                        }
                        // Sembunyikan loading di akhir halaman
                        if (PAGE_LENGTH <= PAGE_SIZE) {
                            // Covers rows exactly equal to PAGE_SIZE, which the branch above
                            // leaves loading: rows 20 fills one page with nothing more to fetch.
                            adapterRecyclerPlayer.setLoading(false);
                        }
                    }
                    // memberitahukan adapter bahwa terdapat perubahan data
                    adapterRecyclerPlayer.addAll(dataList);

                } catch (JSONException e) {
                    // A body that fails to parse is only logged. addAll is skipped, and the
                    // loading state may stay on.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network and HTTP failures only log and toast; the loading state turned on at the
            // start of initData is not cleared here.
            @Override
            public void onErrorResponse(VolleyError error) {
                // log error
                Log.e(TAG, "Error: " + error.getMessage());
                //menampilkan toast
                if (getActivity() != null) {
                    // getActivity() is checked because the callback can arrive after the fragment
                    // has been detached from its activity.
                    Toast.makeText(getActivity(),
                            "Error Message", Toast.LENGTH_LONG)
                            .show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // No body parameters are sent; every filter travels in the URL query.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map getHeaders() throws AuthFailureError {
                // Each request carries the X-API-KEY header expected by the endpoint.
                HashMap headers = new HashMap();
                headers.put("X-API-KEY", "YOUR_API_KEY");
                return headers;
            }
        };

        // Menambahkan request ke request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    // Metode untuk memanggil load data ke Volley
    private void loadData(String cari) {
        // Fetches the next page after the scroll listener has set isLoading. Unlike initData it
        // sends the raw umur as u rather than a t value, and it sets isLastPage when a page comes
        // back short.
        adapterRecyclerPlayer.setLoading(true);
        final List<DataPlayer> dataList = new ArrayList<DataPlayer>();

        // Langkah untuk mendapatkan posisi data terakhir
        int lastId = adapterRecyclerPlayer.getItemCount() - 1;

        // Membuat URL
        if(!cari.matches("")){
            url = "";

            if(sessionManager.is_login() && akses.matches("CLUB")) {
                // The offset s is lastId, one less than the adapter's current item count: with 20
                // items loaded the request asks for s=19 and l=20.
                url = "https://tournament.example/v2/pemain?c="+nohp+"&u="+umur+"&s="+lastId+"&l="+PAGE_SIZE+"&q="+cari;
            } else {
                url = "https://tournament.example/v2/pemain?u="+umur+"&s="+lastId+"&l="+PAGE_SIZE+"&q="+cari;
            }
        } else {
            url = "";

            if(sessionManager.is_login() && akses.matches("CLUB")) {
                url = "https://tournament.example/v2/pemain?c="+nohp+"&u="+umur+"&s="+lastId+"&l="+PAGE_SIZE;
            } else {
                url = "https://tournament.example/v2/pemain?u="+umur+"&s="+lastId+"&l="+PAGE_SIZE;
            }
        }

        // membuat request JSON
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Cleared first so the scroll listener can schedule another load once this
                // response is handled, even if parsing later fails.
                isLoading = false;
                    /*Parsing json array response
                    loop through each json object, create DataPlayer obj and add to DataPlayer array*/

                // Log response untuk debugging apabila data JSON error
                Log.d(TAG, "Response: " + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("status");

                    if (status.matches("true")) {
                        JSONArray res = jObj.getJSONArray("result");

                        int pageSize = 0;
                        // Uses the real length of result rather than a row count. A full page of
                        // 20 keeps paging open, while 13 entries adds 13 items, turns off the
                        // loading state and sets isLastPage so onScrolled stops requesting.
                        if (res.length() >= PAGE_SIZE) {
                            pageSize = PAGE_SIZE;
                        } else {
                            pageSize = res.length();
                            adapterRecyclerPlayer.setLoading(false);
                            isLastPage = true;
                        }

                        // loop JSON dari response yang sudah dibaca sebelumnya
                        for (int i = 0; i < pageSize; i++) {
                            try {
                                // Mendapatkan object json
                                JSONObject resObj = res.getJSONObject(i);
                                DataPlayer dataPlayer = new DataPlayer();
                                dataPlayer.setId(resObj.getString("id"));
                                dataPlayer.setKetua_club(resObj.getString("ketua_club"));
                                dataPlayer.setNik(resObj.getString("nik"));
                                dataPlayer.setNama_club(resObj.getString("nama_club"));
                                dataPlayer.setNo_reg_pemain(resObj.getString("no_reg_pemain"));
                                dataPlayer.setNama_pemain(resObj.getString("nama_pemain"));
                                dataPlayer.setNisn(resObj.getString("nisn"));
                                dataPlayer.setTempat_lahir(resObj.getString("tempat_lahir"));
                                dataPlayer.setTanggal_lahir(resObj.getString("tanggal_lahir"));
                                dataPlayer.setTahun_lahir(resObj.getString("tahun_lahir"));
                                dataPlayer.setAlamat(resObj.getString("kota")+", "+resObj.getString("provinsi"));
                                dataPlayer.setKota(resObj.getString("kota"));
                                dataPlayer.setNama_orangtua(resObj.getString("nama_orangtua"));
                                dataPlayer.setNo_hp(resObj.getString("no_hp"));
                                dataPlayer.setFoto(resObj.getString("fotolink"));
                                dataPlayer.setFoto_akte(resObj.getString("foto_akte"));
                                dataPlayer.setTanggal_daftar(resObj.getString("tanggal_daftar"));
                                dataPlayer.setNo_urut(resObj.getString("no_urut"));

                                // menambahkan item ke data Player
                                dataList.add(dataPlayer);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                //menampilkan toast
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(),
                                            "Error Message", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        }
                    }
                    // memberitahukan adapter bahwa terdapat perubahan data
                    adapterRecyclerPlayer.addAll(dataList);

                } catch (JSONException e) {
                    // A parse failure leaves isLoading false and isLastPage unchanged, so the next
                    // qualifying scroll requests the same offset again.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Resetting the flag on failure lets a later scroll retry; without it, scroll
                // paging would stay blocked for the fragment's lifetime.
                isLoading = false;
                // log error
                Log.e(TAG, "Error: " + error.getMessage());
                //menampilkan toast
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),
                            "Error Message", Toast.LENGTH_LONG)
                            .show();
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
                HashMap headers = new HashMap();
                headers.put("X-API-KEY", "YOUR_API_KEY");
                return headers;
            }
        };

        // Menambahkan request ke request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    // Ini adalah listener ketika item di klik
    private void initListener() {
        // Each click is resolved by reading fields back from the adapter at the clicked position,
        // so position must index the adapter's current data.
        adapterRecyclerPlayer.setOnItemClickListener(new AdapterRecyclerPlayer.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The placeholder row from an empty first page is identified only by its name, so
                // any row whose player name is exactly TAMBAH PEMAIN also opens AddPlayerActivity.
                if (adapterRecyclerPlayer.getNamaPemain(position).matches("TAMBAH PEMAIN")) {
                    Intent move = new Intent(getActivity(), AddPlayerActivity.class);
                    startActivity(move);
                } else {

                    // TAMPIL is 1 for a logged-in CLUB user and 0 otherwise; DetailPlayerActivity
                    // decides what it does with it.
                    String tampil = "0";

                    if (sessionManager.is_login() && akses.matches("CLUB")) {
                        tampil = "1";
                    }

                    Intent myIntent = new Intent(getActivity(), DetailPlayerActivity.class);
                    myIntent.putExtra("TAMPIL", tampil);
                    myIntent.putExtra("NISN", adapterRecyclerPlayer.getNisn(position));
                    myIntent.putExtra("ID", adapterRecyclerPlayer.getIdPemain(position));
                    myIntent.putExtra("UMUR", umur);
                    myIntent.putExtra("FOTO", adapterRecyclerPlayer.getFoto(position));
                    myIntent.putExtra("NAMAPEMAIN", adapterRecyclerPlayer.getNamaPemain(position));
                    myIntent.putExtra("KLUB", adapterRecyclerPlayer.getNamaClub(position));
                    // TTL joins birthplace and birth date as "place, date".
                    myIntent.putExtra("TTL", adapterRecyclerPlayer.getTempatLahir(position)+", "+adapterRecyclerPlayer.getTanggalLahir(position));
                    myIntent.putExtra("ALAMAT", adapterRecyclerPlayer.getAlamat(position));
                    myIntent.putExtra("NOHP", adapterRecyclerPlayer.getNoRegPemain(position));
                    startActivity(myIntent);
                }
            }
        });
    }

    /**
     * Triggers paging when the end of the list is on screen. Example: 8 visible children starting
     * at position 12 of 20 items gives 20 >= 20, so if no load is pending and more pages are
     * possible, loadData runs after a one-second delay.
     */
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            // A first page shorter than PAGE_SIZE never triggers paging, because of the
            // totalItemCount check below.
            if (!isLoading && !isLastPage) {
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= PAGE_SIZE) {
                    // Set before posting so further scroll events during the delay do not queue
                    // extra requests.
                    isLoading = true;
                    // new Handler() binds to the calling thread's looper; onScrolled runs on the
                    // main thread, so loadData also starts there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Scroll paging always sends an empty search string, so later pages
                            // carry no q parameter.
                            loadData("");
                        }
                    }, 1000);

                }
            }
        }
    };

}
