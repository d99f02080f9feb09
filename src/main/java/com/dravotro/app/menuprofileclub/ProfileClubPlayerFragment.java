/*
 * Shows a scrolling list of players for one owner key, fetched page by page from the "pemain"
 * endpoint with Volley GET requests. onViewCreated picks the key, wires the adapter and scroll
 * listener, then calls initData for the first page and initListener for taps. The scroll listener
 * calls loadData for each later page and appends rows to the same adapter. The isLoading and
 * isLastPage flags, PAGE_SIZE and the static url are shared by both loaders and the listener.
 * Tapping a row opens either the add screen or a detail screen built from that row's adapter
 * fields.
 */
package com.dravotro.app.menuprofileclub;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.dravotro.app.util.SessionManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileClubPlayerFragment extends Fragment {
    /**
     * Log lines from this fragment are written under MenuActivity's simple class name, not this
     * class's.
     */
    private static final String TAG = MenuActivity.class.getSimpleName();
    /**
     * Static, so every instance of this fragment shares it. Each loader overwrites it before
     * building its request, and the request keeps the value it was given at that moment.
     */
    private static String url = "https://sportsapp.example/v2/pemain";
    FloatingActionButton fabAdd;
    TextView txtTambah;
    private LinearLayoutManager linearLayoutManager;
    String nik;
    SessionManager sessionManager;
    protected Context context;
    private AdapterRecyclerPlayer adapterRecyclerPlayer;
    private RecyclerView recPlayer;
    /**
     * Tag passed with every request when it is queued through AppController.
     */
    String tag_json_obj = "json_obj_req";
    /**
     * Rows asked for per request (the "l" parameter). It is also the smallest list size at which
     * scrolling may fetch another page.
     */
    private int PAGE_SIZE = 20;
    /**
     * Row count reported in the first response's "rows" field. Only initData sets or reads it.
     */
    private int PAGE_LENGTH  = 0;
    /**
     * Set by loadData when a page comes back shorter than PAGE_SIZE; after that, scrolling never
     * requests again.
     */
    private boolean isLastPage = false;
    /**
     * True from the moment a scroll load is scheduled until its response or error arrives.
     */
    private boolean isLoading = false;
    String noreg_login = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the tab layout without attaching it to the container; the fragment framework
        // adds the returned view itself.
        return inflater.inflate(R.layout.fragment_tab_club_player, null);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built from the hosting activity, so it must run after the fragment is attached.
        sessionManager = new SessionManager(getActivity());
        fabAdd = view.findViewById(R.id.fabAdd);
        // The player list owner comes from the launching intent's "NIK" extra when present, and
        // the add button is hidden in that case; otherwise the logged-in user's key_nik is used.
        Bundle extras = getActivity().getIntent().getExtras();
        if(extras != null && extras.containsKey("NIK")) {
            nik = getActivity().getIntent().getStringExtra("NIK");
            fabAdd.setVisibility(View.GONE);
        } else {
            // If there is no "NIK" extra and no logged-in session, nik stays null, and the query
            // strings below then carry the text "null" for "c".
            if(sessionManager.is_login()){
                HashMap<String, String> pengguna = sessionManager.getUserDetails();
                nik = pengguna.get("key_nik");
            }
        }
        // Opens AddPlayerActivity with no extras. The button is hidden when the list belongs to
        // the "NIK" extra.
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddPlayerActivity.class);
                startActivity(intent);

            }
        });
        txtTambah = view.findViewById(R.id.txtTambah);
        recPlayer = view.findViewById(R.id.recPlayer);
        linearLayoutManager = new LinearLayoutManager(context);
        adapterRecyclerPlayer = new AdapterRecyclerPlayer();
        recPlayer.setLayoutManager(linearLayoutManager);
        recPlayer.setAdapter(adapterRecyclerPlayer);
        // Infinite scrolling depends on this listener reading counts from linearLayoutManager, so
        // the manager set on recPlayer and the field must be the same object.
        recPlayer.addOnScrollListener(recyclerViewOnScrollListener);
        // The first page is requested with no filter. Item clicks are wired right after, and they
        // only act on rows already added to the adapter.
        initData("");
        initListener();
    }
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The three counts are the rows on screen, the rows in the adapter, and the adapter
            // position of the first visible row (-1 when nothing is laid out).
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
            // Load the next page once the end of a full list is reached
            if (!isLoading && !isLastPage) {
                // Example with PAGE_SIZE 20: 20 items, first visible 12, 8 visible gives 12 + 8 =
                // 20 >= 20, so a load starts. A first page of 5 rows, or the single placeholder
                // row, fails totalItemCount >= PAGE_SIZE and never triggers a load.
                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount
                        && pastVisiblesItems >= 0 && totalItemCount >= PAGE_SIZE) {
                    // isLoading is set before the delay so further scroll events during the one
                    // second wait do not queue more loads; loadData's request clears it when its
                    // response or error arrives.
                    isLoading = true;
                    // The Handler is bound to the thread delivering scroll callbacks, so loadData
                    // runs on that thread after 1000 ms.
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
     * Loads the first page (offset 0) and replaces nothing: rows are appended to whatever the
     * adapter already holds. A non-empty cari adds a URL-encoded "q" filter.
     */
    private void initData(final String cari){
        // Rows are collected here and handed to the adapter in one addAll at the end of a
        // successful parse.
        final List<DataPlayer> dataPlayerList = new ArrayList<>();
        // Turned off below only when the first page holds every row. Otherwise it stays on while
        // more pages exist.
        adapterRecyclerPlayer.setLoading(true);
        // The start offset "s" is always 0 here; "c" carries nik and "l" carries PAGE_SIZE.
        if(!cari.matches("")){
            url = "";
            url = "https://sportsapp.example/v2/pemain?c="+nik+"&s="+0+"&l="+PAGE_SIZE+"&q="+Uri.encode(cari);
        } else {
            url = "";
            url = "https://sportsapp.example/v2/pemain?c="+nik+"&s="+0+"&l="+PAGE_SIZE;
        }
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Response: " + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // matches with a pattern that has no regex characters acts as an exact
                    // comparison, so only the string "true" is accepted. Any other status appends
                    // an empty list and leaves the adapter's loading flag on.
                    if(jsonObject.getString("status").matches("true")){
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // "rows" arrives as a string and is parsed to an int.
                        PAGE_LENGTH = Integer.valueOf(jsonObject.getString("rows"));
                        int read;
                        // read is the smaller of "rows" and PAGE_SIZE. For example, rows 35 gives
                        // read 20, and rows 7 gives read 7 with loading switched off at once.
                        if (PAGE_LENGTH >= PAGE_SIZE) {
                            read = PAGE_SIZE;
                        } else {
                            read = PAGE_LENGTH;
                            adapterRecyclerPlayer.setLoading(false);
                        }
                        // With no rows, one placeholder row is added whose player name is "TAMBAH
                        // PEMAIN". initListener matches on that exact name to open the add screen
                        // instead of details. The list view is hidden and txtTambah is shown.
                        if(read == 0){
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
                            dataPlayerList.add(dataPlayer);
                            txtTambah.setVisibility(View.VISIBLE);
                        } else {
                            recPlayer.setVisibility(View.VISIBLE);
                            txtTambah.setVisibility(View.GONE);
                            // The loop trusts "rows" rather than the array length. If "result"
                            // holds fewer objects than read, the missing indexes throw inside the
                            // try and each one produces a toast instead of a row.
                            for (int i = 0; i < read; i++) {
                                try {
                                    JSONObject obj = jsonArray.getJSONObject(i);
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
                                    dataPlayerList.add(dataPlayer);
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
                        // Covers the case rows == PAGE_SIZE, which the branch above leaves on. For
                        // example, rows 20 turns loading off here, and rows 21 or more keeps it
                        // on.
                        if (PAGE_LENGTH <= PAGE_SIZE) {
                            adapterRecyclerPlayer.setLoading(false);
                        }
                    }
                    // Appends to whatever the adapter already holds, so calling initData again
                    // adds a second first page after the existing rows.
                    adapterRecyclerPlayer.addAll(dataPlayerList);
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks "status", "result" or "rows", ends
                    // here with only a stack trace. Nothing is added and no toast is shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure shows a long toast. The loading flag set on the
                // adapter is not cleared here.
                Log.e(TAG, "Error: " + error.getMessage());
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),
                            "Error Message",
                            Toast.LENGTH_LONG).show();
                }
            }
        }) {

            // An empty map means no form parameters are sent; every filter travels in the query
            // string built above.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            // Every request carries the "X-API-KEY" header.
            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("X-API-KEY", "YOUR_API_KEY");
                return headers;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }
    /**
     * Loads the next page starting after the rows already shown; cari adds the same optional "q"
     * filter as initData.
     */
    private void loadData(final String cari) {
        // loadData is reached only through the scroll listener, which has already set isLoading to
        // true.
        adapterRecyclerPlayer.setLoading(true);
        final List<DataPlayer> dataPlayerList = new ArrayList<>();
        // The offset is the adapter's item count minus one. For example, 21 items gives s=20, and
        // 41 items gives s=40.
        int start = adapterRecyclerPlayer.getItemCount() - 1;
        if(!cari.matches("")){
            url = "";
            url = "https://sportsapp.example/v2/pemain?c="+nik+"&s="+start+"&l="+PAGE_SIZE+"&q="+Uri.encode(cari);
        } else {
            url = "";
            url = "https://sportsapp.example/v2/pemain?c="+nik+"&s="+start+"&l="+PAGE_SIZE;
        }
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Cleared first so the next scroll can schedule another page, even if parsing
                // below fails.
                isLoading = false;
                Log.d(TAG, "Response: " + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getString("status").matches("true")){
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        int read;
                        // Here the page size comes from the array length, not a "rows" field.
                        // Fewer than PAGE_SIZE objects (including zero) marks the last page and
                        // stops loading. Exactly PAGE_SIZE objects allows one more request, which
                        // may come back empty.
                        if (jsonArray.length() >= PAGE_SIZE) {
                            read = PAGE_SIZE;
                        } else {
                            read = jsonArray.length();
                            adapterRecyclerPlayer.setLoading(false);
                            isLastPage = true;
                        }
                        // Failing rows are skipped with a toast in the same way as in initData.
                        for (int i = 0; i < read; i++) {
                            try {
                                JSONObject obj = jsonArray.getJSONObject(i);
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
                                dataPlayerList.add(dataPlayer);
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
                    // An empty list is appended when status is not "true", and isLastPage stays
                    // false in that case, so a later scroll asks again.
                    adapterRecyclerPlayer.addAll(dataPlayerList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing the flag on failure lets a later scroll retry the same offset.
                // isLastPage and the adapter's loading flag are left unchanged.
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
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }
    /**
     * Must run after adapterRecyclerPlayer is created. Every value is read from the adapter at the
     * tapped position, so the rows must already be loaded.
     */
    private void initListener(){
        adapterRecyclerPlayer.setOnItemClickListener(new AdapterRecyclerPlayer.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                // The placeholder row added by initData is told apart from real rows only by this
                // exact player name.
                if(adapterRecyclerPlayer.getNamaPemain(position).matches("TAMBAH PEMAIN")) {
                    Intent intent = new Intent(getActivity(), AddPlayerActivity.class);
                    startActivity(intent);
                } else {
                    Intent detail = new Intent(getActivity(), DetailPlayerActivity.class);
                    detail.putExtra("ID", adapterRecyclerPlayer.getIdPemain(position));
                    // "UMUR" and "TAMPIL" are always sent as fixed strings, whatever row was
                    // tapped.
                    detail.putExtra("UMUR", "X");
                    detail.putExtra("NISN", adapterRecyclerPlayer.getNisn(position));
                    detail.putExtra("FOTO", adapterRecyclerPlayer.getFoto(position));
                    detail.putExtra("NAMAPEMAIN", adapterRecyclerPlayer.getNamaPemain(position));
                    detail.putExtra("KLUB", adapterRecyclerPlayer.getNamaClub(position));
                    // "TTL" joins the place and date fields with a comma and a space. For example,
                    // tempat_lahir "A" and tanggal_lahir "B" give "A, B".
                    detail.putExtra("TTL", adapterRecyclerPlayer.getTempatLahir(position)+", "+adapterRecyclerPlayer.getTanggalLahir(position));
                    detail.putExtra("ALAMAT", adapterRecyclerPlayer.getAlamat(position));
                    detail.putExtra("NOHP", adapterRecyclerPlayer.getNoRegPemain(position));
                    detail.putExtra("TAMPIL", "1");
                    startActivity(detail);
                }
            }
        });
    }
}
