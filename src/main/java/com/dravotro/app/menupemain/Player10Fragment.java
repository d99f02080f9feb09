/*
 * Shows a scrolling, paged list of players for the age group held in umur, fetched over Volley
 * from a REST endpoint and fed into AdapterRecyclerPlayer. onViewCreated reads the session, wires
 * the list and calls initData, which requests the first page. After that, the scroll listener
 * calls loadData for each later page and appends its results. The isLoading and isLastPage flags
 * and the static url field are shared by the scroll listener and both loaders. Logged-in CLUB
 * users get a c= filter on every request, and tapping a row opens either the add screen or the
 * detail screen.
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

public class Player10Fragment extends Fragment {

    /**
     * Log output from this fragment appears under MenuActivity's simple name.
     */
    private static final String TAG = MenuActivity.class.getSimpleName();
    /**
     * Because it is static, every instance of this fragment shares one value; initData and
     * loadData overwrite it before each request.
     */
    private static String url = "https://api.example/v2/pemain";
    protected Context context;
    /**
     * Filled from the session in onViewCreated; nohp becomes the c= parameter and akses is
     * compared to "CLUB" to choose URLs and the TAMPIL extra.
     */
    String nohp, akses;
    SessionManager sessionManager;

    // tag used for requests added to the request queue
    String tag_json_obj = "json_obj_req";

    private RecyclerView recPlayer;
    private LinearLayoutManager linearLayoutManager;
    private AdapterRecyclerPlayer adapterRecyclerPlayer;
    /**
     * Number of rows asked for per request (the l= parameter), and the threshold the scroll
     * listener and both loaders compare against.
     */
    private int PAGE_SIZE = 20;
    /**
     * Holds the "rows" value from the first-page response; initData caps it at PAGE_SIZE to decide
     * how many entries to read.
     */
    private int PAGE_LENGTH = 0;
    /**
     * Set only by loadData when a page returns fewer than PAGE_SIZE entries; once true, scrolling
     * never requests more.
     */
    private boolean isLastPage = false;
    /**
     * Guards against overlapping page requests: set by the scroll listener, cleared in both of
     * loadData's callbacks.
     */
    private boolean isLoading = false;
    TextView txtTambah;
    /**
     * Sent as u= by loadData, converted through mdl.getTahun into the t= value by initData, and
     * passed to the detail screen as UMUR.
     */
    String umur="10";
    Module mdl = new Module();

    /**
     * Requests the next page when the user scrolls to the bottom of a list that already holds at
     * least one full page.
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

            if (!isLoading && !isLastPage) {
                // Example: 8 visible rows starting at position 12 in a list of 20 gives 8 + 12 >=
                // 20, so a load starts; a list shorter than PAGE_SIZE never paginates.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= PAGE_SIZE) {


                    // Set before the delay so further scroll events during the wait cannot
                    // schedule a second load.
                    isLoading = true;
                    // The Handler binds to the calling thread's looper (the UI thread for scroll
                    // callbacks), so loadData runs there one second later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Paging always passes an empty query, so later pages carry no q=
                            // filter.
                            loadData("");
                        }
                    }, 1000);

                }
            }
        }
    };




    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Session Manager
        sessionManager = new SessionManager(getActivity());
        // The keys read here must match those the session manager stores; nohp and akses get
        // whatever the map holds for them.
        HashMap<String, String> user = sessionManager.getUserDetails();
        nohp = user.get("key_no_hp");
        akses = user.get("key_status");

        txtTambah = view.findViewById(R.id.txtTambah);
        recPlayer = view.findViewById(R.id.recPlayer);
        linearLayoutManager = new LinearLayoutManager(context);
        adapterRecyclerPlayer = new AdapterRecyclerPlayer();
        recPlayer.setLayoutManager(linearLayoutManager);
        recPlayer.setAdapter(adapterRecyclerPlayer);
        // Attached after the layout manager is set, because the listener reads positions from
        // linearLayoutManager.
        recPlayer.addOnScrollListener(recyclerViewOnScrollListener);


       // The text link and the placeholder row both open AddPlayerActivity.
       txtTambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AddPlayerActivity.class);
                startActivity(i);
            }
        });


        // The first page is requested here; initListener then registers the row click handler on
        // the same adapter.
        initData("");
        initListener();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_tab, null);
    }


    /**
     * Builds the first-page URL with s=0 and t= taken from mdl.getTahun(umur), adding q= only when
     * cari is non-empty (matches("") is true only for the empty string), then parses the reply
     * into DataPlayer rows.
     */
    private void initData(String cari){
        List<DataPlayer> players = new ArrayList<>();

        // Loading stays on until the response shows the server has no more than one page of rows.
        adapterRecyclerPlayer.setLoading(true);

        if (!cari.matches("")){
            url="";
            // CLUB sessions add c= with the stored phone value; everyone else gets the unfiltered
            // URL.
            if (sessionManager.is_login() && akses.matches("CLUB")){
                url = "https://api.example/v2/pemain?c="+nohp+"&t="+mdl.getTahun(Integer.valueOf(umur))+"&s=0&l="+PAGE_SIZE+"&q="+cari;
            }else{
                url = "https://api.example/v2/pemain?t="+mdl.getTahun(Integer.valueOf(umur))+"&s=0&l="+PAGE_SIZE+"&q="+cari;
            }
        }else{
            url="";
            if (sessionManager.is_login() && akses.matches("CLUB")){
                url = "https://api.example/v2/pemain?c="+nohp+"&t="+mdl.getTahun(Integer.valueOf(umur))+"&s=0&l="+PAGE_SIZE;
            }else{
                url = "https://api.example/v2/pemain?t="+mdl.getTahun(Integer.valueOf(umur))+"&s=0&l="+PAGE_SIZE;
            }
        }

        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "Response: " + response.toString());
                        try {
                            JSONObject json = new JSONObject(response);
                            // Status is compared as text, so anything but the exact string "true"
                            // skips parsing and an empty list is added.
                            if (json.getString("status").matches("true")) {

                                JSONArray array = json.getJSONArray("result");
                                PAGE_LENGTH = Integer.valueOf(json.getString("rows"));


                                // count = min(rows, PAGE_SIZE): rows 35 gives 20 and keeps loading
                                // on, while rows 7 gives 7 and switches it off.
                                int count = PAGE_LENGTH >= PAGE_SIZE ? PAGE_SIZE : PAGE_LENGTH;
                                if (PAGE_LENGTH < PAGE_SIZE) {
                                    adapterRecyclerPlayer.setLoading(false);
                                }



                                // With no rows, the list is hidden, txtTambah is shown, and a
                                // placeholder row named "TAMBAH PEMAIN" is still added;
                                // initListener recognises that name and opens the add screen.
                                if (count==0){
                                    recPlayer.setVisibility(View.GONE);
                                    DataPlayer data = new DataPlayer();
                                    data.setId("");
                                    data.setKetua_club("");
                                    data.setNik("");
                                    data.setNama_club("Klik untuk menambah data pemain");
                                    data.setNo_reg_pemain("");
                                    data.setNama_pemain("TAMBAH PEMAIN");
                                    data.setNisn("");
                                    data.setTempat_lahir("");
                                    data.setTanggal_lahir("");
                                    data.setTahun_lahir("");
                                    data.setAlamat("");
                                    data.setKota("");
                                    data.setNama_orangtua("");
                                    data.setNo_hp("");
                                    data.setFoto("");
                                    data.setFoto_akte("");
                                    data.setTanggal_daftar("");
                                    data.setNo_urut("");


                                    players.add(data);


                                    txtTambah.setVisibility(View.VISIBLE);
                                }else{

                                    // With rows present, the list replaces the add link.
                                    recPlayer.setVisibility(View.VISIBLE);
                                    txtTambah.setVisibility(View.GONE);
                                    for (int i = 0; i < count; i++) {
                                        // Each entry is parsed in its own try, so a bad or missing
                                        // entry (count comes from rows, not the array length) is
                                        // skipped with a toast and the rest still load.
                                        try {
                                            JSONObject object = array.getJSONObject(i);
                                            DataPlayer data = new DataPlayer();
                                            data.setId(object.getString("id"));
                                            data.setKetua_club(object.getString("ketua_club"));
                                            data.setNik(object.getString("nik"));
                                            data.setNama_club(object.getString("nama_club"));
                                            data.setNo_reg_pemain(object.getString("no_reg_pemain"));
                                            data.setNama_pemain(object.getString("nama_pemain"));
                                            data.setNisn(object.getString("nisn"));
                                            data.setTempat_lahir(object.getString("tempat_lahir"));
                                            data.setTanggal_lahir(object.getString("tanggal_lahir"));
                                            data.setTahun_lahir(object.getString("tahun_lahir"));
                                            // The displayed address is built as "kota, provinsi";
                                            // kota is also stored on its own below.
                                            data.setAlamat(object.getString("kota")+", "+object.getString("provinsi"));
                                            data.setKota(object.getString("kota"));
                                            data.setNama_orangtua(object.getString("nama_orangtua"));
                                            data.setNo_hp(object.getString("no_hp"));
                                            // The photo field comes from the "fotolink" key.
                                            data.setFoto(object.getString("fotolink"));
                                            data.setFoto_akte(object.getString("foto_akte"));
                                            data.setTanggal_daftar(object.getString("tanggal_daftar"));
                                            data.setNo_urut(object.getString("no_urut"));


                                            players.add(data);


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            if (getActivity() != null) {
                                                Toast.makeText(getActivity(), "Error Message", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    }


                                }

                                // Together with the check above, loading turns off whenever rows
                                // is at most PAGE_SIZE; for example, exactly 20 rows means one
                                // full page and nothing more.
                                if (PAGE_LENGTH <= PAGE_SIZE) {
                                    adapterRecyclerPlayer.setLoading(false);
                                }

                            }

                            // Runs even when status was not "true", in which case the list passed
                            // in is empty.
                            adapterRecyclerPlayer.addAll(players);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "Error: " + error.getMessage());
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Error Message", Toast.LENGTH_LONG).show();
                        }

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map getHeaders() throws AuthFailureError {
                Map headers = new HashMap();
                headers.put("X-API-KEY", "YOUR_API_KEY");
                return headers;
            }
        };


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(getRequest,tag_json_obj);



    }


    /**
     * Fetches the next page and appends it. It uses u= with the raw umur rather than t=, and
     * computes the offset from the adapter's current size.
     */
    private void loadData(String cari){

        adapterRecyclerPlayer.setLoading(true);

        List<DataPlayer> players = new ArrayList<>();

        // Example: if the adapter reports 21 items, the next request asks for rows starting at
        // s=20.
        int off = adapterRecyclerPlayer.getItemCount()-1;

        if (!cari.matches("")){
            url="";
            if (sessionManager.is_login() && akses.matches("CLUB")){
                url = "https://api.example/v2/pemain?c="+nohp+"&u="+umur+"&s="+off+"&l="+PAGE_SIZE+"&q="+cari;
            }else{
                url = "https://api.example/v2/pemain?u="+umur+"&s="+off+"&l="+PAGE_SIZE+"&q="+cari;
            }
        }else{
            url="";
            if (sessionManager.is_login() && akses.matches("CLUB")){
                url = "https://api.example/v2/pemain?c="+nohp+"&u="+umur+"&s="+off+"&l="+PAGE_SIZE;
            }else{
                url = "https://api.example/v2/pemain?u="+umur+"&s="+off+"&l="+PAGE_SIZE;
            }
        }

        StringRequest getRequest = new StringRequest(Request.Method.GET,url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // Cleared first so the scroll listener can start another load whatever the
                        // outcome of parsing.
                        isLoading = false;
                        Log.d(TAG, "Response: " + response.toString());
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getString("status").matches("true")) {

                                JSONArray array = json.getJSONArray("result");
                                // Here count comes from the array length, capped at PAGE_SIZE; an
                                // array of 12 gives 12 and marks the last page.
                                final int count = array.length() >= PAGE_SIZE ? PAGE_SIZE : array.length();
                                if (array.length() < PAGE_SIZE) {
                                    adapterRecyclerPlayer.setLoading(false);
                                    // Stops the scroll listener from requesting further pages.
                                    isLastPage = true;
                                }

                                for (int i = 0; i < count; i++) {
                                    try {
                                        JSONObject object = array.getJSONObject(i);
                                        DataPlayer data = new DataPlayer();
                                        data.setId(object.getString("id"));
                                        data.setKetua_club(object.getString("ketua_club"));
                                        data.setNik(object.getString("nik"));
                                        data.setNama_club(object.getString("nama_club"));
                                        data.setNo_reg_pemain(object.getString("no_reg_pemain"));
                                        data.setNama_pemain(object.getString("nama_pemain"));
                                        data.setNisn(object.getString("nisn"));
                                        data.setTempat_lahir(object.getString("tempat_lahir"));
                                        data.setTanggal_lahir(object.getString("tanggal_lahir"));
                                        data.setTahun_lahir(object.getString("tahun_lahir"));
                                        data.setAlamat(object.getString("kota")+", "+object.getString("provinsi"));
                                        data.setKota(object.getString("kota"));
                                        data.setNama_orangtua(object.getString("nama_orangtua"));
                                        data.setNo_hp(object.getString("no_hp"));
                                        data.setFoto(object.getString("fotolink"));
                                        data.setFoto_akte(object.getString("foto_akte"));
                                        data.setTanggal_daftar(object.getString("tanggal_daftar"));
                                        data.setNo_urut(object.getString("no_urut"));


                                        players.add(data);


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        if (getActivity() != null) {
                                            Toast.makeText(getActivity(), "Error Message", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                }

                            }

                            // Appends to the rows already in the adapter; a non-"true" status
                            // appends nothing.
                            adapterRecyclerPlayer.addAll(players);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only isLoading is reset, so the next scroll to the bottom retries the
                        // same offset.
                        isLoading = false;
                        Log.e(TAG, "Error: " + error.getMessage());
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Error Message", Toast.LENGTH_LONG).show();
                        }

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map getHeaders() throws AuthFailureError {
                Map headers = new HashMap();
                headers.put("X-API-KEY", "YOUR_API_KEY");
                return headers;
            }
        };

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(getRequest,tag_json_obj);




    }

    /**
     * Routes row taps: the placeholder row opens the add screen, and real rows open
     * DetailPlayerActivity with the row's fields as extras.
     */
    private void initListener() {
        adapterRecyclerPlayer.setOnItemClickListener(new AdapterRecyclerPlayer.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The placeholder is detected by its name alone, so any row whose name is exactly
                // "TAMBAH PEMAIN" also goes to the add screen.
                if (adapterRecyclerPlayer.getNamaPemain(position).matches("TAMBAH PEMAIN")){
                    Intent i = new Intent(getActivity(), AddPlayerActivity.class);
                    startActivity(i);
                }else{
                    // TAMPIL is "1" only for a logged-in CLUB session and "0" otherwise, matching
                    // the rule used for the c= filter.
                    String tampil = "0";

                    if (sessionManager.is_login() && akses.matches("CLUB")){
                        tampil = "1";
                    }

                    Intent i = new Intent(getActivity(), DetailPlayerActivity.class);
                    i.putExtra("TAMPIL", tampil);
                    i.putExtra("NISN", adapterRecyclerPlayer.getNisn(position));
                    i.putExtra("ID", adapterRecyclerPlayer.getIdPemain(position));
                    i.putExtra("UMUR", umur);
                    i.putExtra("FOTO", adapterRecyclerPlayer.getFoto(position));
                    i.putExtra("NAMAPEMAIN", adapterRecyclerPlayer.getNamaPemain(position));
                    i.putExtra("KLUB", adapterRecyclerPlayer.getNamaClub(position));
                    // TTL joins birthplace and birth date as "place, date".
                    i.putExtra("TTL", adapterRecyclerPlayer.getTempatLahir(position)+", "+adapterRecyclerPlayer.getTanggalLahir(position));
                    i.putExtra("ALAMAT", adapterRecyclerPlayer.getAlamat(position));
                    i.putExtra("NOHP",adapterRecyclerPlayer.getNoRegPemain(position));
                    startActivity(i);
                }

            }
        });

    }


}
