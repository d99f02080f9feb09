/*
 * Shows a paged list of players for the age value in umur, fetched with Volley from the players
 * endpoint and rendered through AdapterRecyclerPlayer. onViewCreated reads the session, wires the
 * RecyclerView, the add link and the scroll listener, then calls initData for the first page and
 * initListener for item taps. When the list is scrolled to its end while isLoading and isLastPage
 * are both false, the scroll listener schedules loadData, which appends the next batch to the
 * adapter. The static url field and the flags isLoading, isLastPage and PAGE_LENGTH are shared
 * between the request callbacks and the scroll listener.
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

public class Player13Fragment extends Fragment {
    private static final String TAG = MenuActivity.class.getSimpleName();
    /**
     * Static, so every instance of this fragment shares it; initData and loadData overwrite it
     * before each request is built.
     */
    private static String url = "https://players-api.example/v2/pemain";
    String tag_json_obj = "json_obj_req";
    protected Context context;
    private RecyclerView recPlayer;
    private LinearLayoutManager linearLayoutManager;
    private AdapterRecyclerPlayer adapterRecyclerPlayer;
    SessionManager sessionManager;
    String nohp,akses;
    /**
     * Rows asked for per request through the l parameter; it is also the threshold that decides
     * whether more pages may follow.
     */
    private int PAGE_SIZE = 20;
    /**
     * Set from the "rows" field of the first-page response and compared with PAGE_SIZE to choose
     * how many rows to read.
     */
    private int PAGE_LENGTH = 0;
    /**
     * Set to true only in loadData when a batch is shorter than PAGE_SIZE, and nothing here sets
     * it back, so after that no further scroll loads are scheduled.
     */
    private boolean isLastPage = false;
    /**
     * Set by the scroll listener before a delayed loadData and cleared by both loadData callbacks,
     * so only one page load is pending at a time; initData does not touch it.
     */
    private boolean isLoading = false;
    TextView txtTambah;
    /**
     * Parsed with Integer.valueOf for mdl.getTahun in initData, sent unchanged as the u parameter
     * in loadData and passed on as the UMUR extra.
     */
    String umur = "13";
    Module mdl = new Module();
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The session map supplies nohp and akses; these decide whether requests carry the c
        // filter and whether the detail screen gets TAMPIL "1".
        sessionManager = new SessionManager(getActivity());
        HashMap<String, String> user = sessionManager.getUserDetails();
        nohp = user.get("key_no_hp");
        akses = user.get("key_status");
        txtTambah = view.findViewById(R.id.txtTambah);
        recPlayer = view.findViewById(R.id.recPlayer);
        linearLayoutManager = new LinearLayoutManager(context);
        // The adapter must exist before initData runs, because initData calls setLoading on it
        // right away.
        adapterRecyclerPlayer = new AdapterRecyclerPlayer();
        recPlayer.setLayoutManager(linearLayoutManager);
        recPlayer.setAdapter(adapterRecyclerPlayer);
        // The listener field is initialised when the fragment is constructed, so it is already
        // non-null here.
        recPlayer.addOnScrollListener(recyclerViewOnScrollListener);

        txtTambah.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),AddPlayerActivity.class);
                startActivity(i);
            }
        });
        // An empty search string makes initData build its URLs without the q parameter.
        initData("");

        initListener();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_player_tab, null);
    }

    /**
     * Loads the first page, always from offset s=0, with c added for a logged-in CLUB account and
     * q added when cari is not empty, then fills the adapter from the response.
     */
    private void initData(String cari) {
        List<DataPlayer> dataPlayers = new ArrayList<>();
        adapterRecyclerPlayer.setLoading(true);
        // matches takes a regex that must cover the whole input, so an empty pattern matches only
        // the empty string.
        if(!cari.matches("")) {
            url = "";
            // The && stops akses from being read when the session is not logged in.
            if (sessionManager.is_login() && akses.matches("CLUB")) {
                url = "https://players-api.example/v2/pemain?c="+nohp+"&t="+mdl.getTahun(Integer.valueOf(umur))+"&s=0&l="+PAGE_SIZE+"&q="+cari;
            }else{
                url = "https://players-api.example/v2/pemain?t="+mdl.getTahun(Integer.valueOf(umur))+"&s=0&l="+PAGE_SIZE+"&q="+cari;
            }
        }else{
            url = "";
            if (sessionManager.is_login() && akses.matches("CLUB")) {
                url = "https://players-api.example/v2/pemain?c="+nohp+"&t="+mdl.getTahun(Integer.valueOf(umur))+"&s=0&l="+PAGE_SIZE;
            }else{
                url = "https://players-api.example/v2/pemain?t="+mdl.getTahun(Integer.valueOf(umur))+"&s=0&l="+PAGE_SIZE;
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

                    // status is compared as the text "true"; any other value skips parsing, and an
                    // empty list is still passed to addAll below.
                    if(status.matches("true")){
                        JSONArray array = jObj.getJSONArray("result");
                        PAGE_LENGTH = Integer.valueOf(jObj.getString("rows"));
                        int sisa = 0;
                        // sisa caps how many rows are read: rows 35 gives sisa 20 and keeps the
                        // loading indicator, rows 7 gives sisa 7 and turns it off, rows 0 gives
                        // sisa 0 and the placeholder branch.
                        if(PAGE_LENGTH >= PAGE_SIZE){
                            sisa = PAGE_SIZE;
                        }else{
                            sisa = PAGE_LENGTH;
                            adapterRecyclerPlayer.setLoading(false);
                        }
                        // With no rows the list is hidden and txtTambah shown, yet a placeholder
                        // row is still added; initListener recognises it by the name "TAMBAH
                        // PEMAIN".
                        if(sisa == 0){
                            recPlayer.setVisibility(View.GONE);

                            // placeholder row that invites the user to add a player
                            DataPlayer dtPlayer = new DataPlayer();
                            dtPlayer.setId("");
                            dtPlayer.setKetua_club("");
                            dtPlayer.setNik("");
                            dtPlayer.setNama_club("Klik untuk menambah data pemain");
                            dtPlayer.setNo_reg_pemain("");
                            dtPlayer.setNama_pemain("TAMBAH PEMAIN");
                            dtPlayer.setNisn("");
                            dtPlayer.setTempat_lahir("");
                            dtPlayer.setTanggal_lahir("");
                            dtPlayer.setTahun_lahir("");
                            dtPlayer.setAlamat("");
                            dtPlayer.setKota("");
                            dtPlayer.setNama_orangtua("");
                            dtPlayer.setNo_hp("");
                            dtPlayer.setFoto("");
                            dtPlayer.setFoto_akte("");
                            dtPlayer.setTanggal_daftar("");
                            dtPlayer.setNo_urut("");
                            dataPlayers.add(dtPlayer);
                            txtTambah.setVisibility(View.VISIBLE);
                        }else{
                            recPlayer.setVisibility(View.VISIBLE);
                            txtTambah.setVisibility(View.GONE);
                            // The loop runs to sisa, not to array.length(), so if the array is
                            // shorter, getJSONObject fails for the missing indexes and each
                            // failure lands in the per-row catch.
                            for (int i = 0; i < sisa; i++) {
                                // Each row has its own try, so a row with a missing key is skipped
                                // with a toast while the other rows are still added.
                                try {
                                    JSONObject obj = array.getJSONObject(i);
                                    DataPlayer dtPlayer = new DataPlayer();
                                    dtPlayer.setId(obj.getString("id"));
                                    dtPlayer.setKetua_club(obj.getString("ketua_club"));
                                    dtPlayer.setNik(obj.getString("nik"));
                                    dtPlayer.setNama_club(obj.getString("nama_club"));
                                    dtPlayer.setNo_reg_pemain(obj.getString("no_reg_pemain"));
                                    dtPlayer.setNama_pemain(obj.getString("nama_pemain"));
                                    dtPlayer.setNisn(obj.getString("nisn"));
                                    dtPlayer.setTempat_lahir(obj.getString("tempat_lahir"));
                                    dtPlayer.setTanggal_lahir(obj.getString("tanggal_lahir"));
                                    dtPlayer.setTahun_lahir(obj.getString("tahun_lahir"));
                                    // alamat joins two fields, for example kota "A" and provinsi
                                    // "B" give "A, B".
                                    dtPlayer.setAlamat(obj.getString("kota")+", "+obj.getString("provinsi"));
                                    dtPlayer.setKota(obj.getString("kota"));
                                    dtPlayer.setNama_orangtua(obj.getString("nama_orangtua"));
                                    dtPlayer.setNo_hp(obj.getString("no_hp"));
                                    dtPlayer.setFoto(obj.getString("fotolink"));
                                    dtPlayer.setFoto_akte(obj.getString("foto_akte"));
                                    dtPlayer.setTanggal_daftar(obj.getString("tanggal_daftar"));
                                    dtPlayer.setNo_urut(obj.getString("no_urut"));
                                    dataPlayers.add(dtPlayer);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), "Error Message", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }

                        // Covers the case rows equals PAGE_SIZE: with rows 20 the branch above
                        // kept the indicator on, and this turns it off.
                        if(PAGE_LENGTH <= PAGE_SIZE)
                            adapterRecyclerPlayer.setLoading(false);

                    }
                    adapterRecyclerPlayer.addAll(dataPlayers);
                } catch (JSONException e) {
                    e.printStackTrace();
                }




            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                // The loading indicator is turned off so a failed first load does not leave it
                // showing.
                adapterRecyclerPlayer.setLoading(false);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Error Message", Toast.LENGTH_LONG).show();
                }
            }
        }){

            @Override
            protected Map<String, String> getParams()  {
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

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }
    /**
     * Loads the next batch starting at offset s equal to the adapter's item count minus one, for
     * example 20 items give s=19, and appends what arrives.
     */
    private void loadData(String cari) {
        adapterRecyclerPlayer.setLoading(true);
        List<DataPlayer> dataPlayers = new ArrayList<>();
        // Taken before the request is sent, so the offset reflects the rows shown at the time of
        // the scroll.
        int lastItemPos = adapterRecyclerPlayer.getItemCount() - 1;
        if(!cari.matches("")) {
            url = "";
            if (sessionManager.is_login() && akses.matches("CLUB")) {
                url = "https://players-api.example/v2/pemain?c="+nohp+"&u="+umur+"&s="+lastItemPos+"&l="+PAGE_SIZE+"&q="+cari;
            }else{
                url = "https://players-api.example/v2/pemain?u="+umur+"&s="+lastItemPos+"&l="+PAGE_SIZE+"&q="+cari;
            }
        }else{
            url = "";
            if (sessionManager.is_login() && akses.matches("CLUB")) {
                url = "https://players-api.example/v2/pemain?c="+nohp+"&u="+umur+"&s="+lastItemPos+"&l="+PAGE_SIZE;
            }else{
                url = "https://players-api.example/v2/pemain?u="+umur+"&s="+lastItemPos+"&l="+PAGE_SIZE;
            }
        }
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Cleared before parsing, so a parse failure still lets the next scroll trigger
                // another load.
                isLoading = false;
                Log.d(TAG, "Response: " + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("status");

                    if(status.matches("true")){
                        JSONArray array = jObj.getJSONArray("result");
                        int sisa = 0;
                        // A full batch of 20 keeps paging open; a batch of 12 reads 12 rows, hides
                        // the indicator and sets isLastPage so no further loads are scheduled.
                        if(array.length() >= PAGE_SIZE){
                            sisa = PAGE_SIZE;
                        }else{
                            sisa = array.length();
                            adapterRecyclerPlayer.setLoading(false);
                            isLastPage = true;
                        }
                            for (int i = 0; i < sisa; i++) {
                                try {
                                    JSONObject obj = array.getJSONObject(i);
                                    DataPlayer dtPlayer = new DataPlayer();
                                    dtPlayer.setId(obj.getString("id"));
                                    dtPlayer.setKetua_club(obj.getString("ketua_club"));
                                    dtPlayer.setNik(obj.getString("nik"));
                                    dtPlayer.setNama_club(obj.getString("nama_club"));
                                    dtPlayer.setNo_reg_pemain(obj.getString("no_reg_pemain"));
                                    dtPlayer.setNama_pemain(obj.getString("nama_pemain"));
                                    dtPlayer.setNisn(obj.getString("nisn"));
                                    dtPlayer.setTempat_lahir(obj.getString("tempat_lahir"));
                                    dtPlayer.setTanggal_lahir(obj.getString("tanggal_lahir"));
                                    dtPlayer.setTahun_lahir(obj.getString("tahun_lahir"));
                                    dtPlayer.setAlamat(obj.getString("kota")+", "+obj.getString("provinsi"));
                                    dtPlayer.setKota(obj.getString("kota"));
                                    dtPlayer.setNama_orangtua(obj.getString("nama_orangtua"));
                                    dtPlayer.setNo_hp(obj.getString("no_hp"));
                                    dtPlayer.setFoto(obj.getString("fotolink"));
                                    dtPlayer.setFoto_akte(obj.getString("foto_akte"));
                                    dtPlayer.setTanggal_daftar(obj.getString("tanggal_daftar"));
                                    dtPlayer.setNo_urut(obj.getString("no_urut"));
                                    dataPlayers.add(dtPlayer);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), "Error Message", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }



                    // Appends to the rows already in the adapter rather than replacing them.
                    adapterRecyclerPlayer.addAll(dataPlayers);
                } catch (JSONException e) {
                    e.printStackTrace();
                }




            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only isLoading is reset; isLastPage stays false, so scrolling to the end again
                // schedules another attempt at the same offset.
                isLoading = false;
                Log.e(TAG, "Error: " + error.getMessage());
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Error Message", Toast.LENGTH_LONG).show();
                }
            }
        }){

            @Override
            protected Map<String, String> getParams()  {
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

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }
    /**
     * Decides when to fetch the next page from the layout manager's child count, item count and
     * first visible position.
     */
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener =
            new RecyclerView.OnScrollListener() {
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

                    // For example 5 visible children, first visible position 15 and 20 items give
                    // 5 + 15 >= 20, so a load is scheduled.
                    if (!isLoading && !isLastPage) {
                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                                && firstVisibleItemPosition >= 0
                                && totalItemCount >= PAGE_SIZE) {
                            // Set before the one-second delay so scroll events during that wait do
                            // not schedule more loads.
                            isLoading = true;
                            // The no-argument Handler posts to the looper of the calling thread,
                            // and onScrolled runs on the main thread, so loadData also runs there.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //mengload next page
                                    loadData("");
                                }
                            }, 1000);
                        }
                    }
                }
            };
    /**
     * Routes taps either to AddPlayerActivity for the placeholder row or to DetailPlayerActivity
     * with the tapped row's fields as extras.
     */
    private void initListener() {
        adapterRecyclerPlayer.setOnItemClickListener(new AdapterRecyclerPlayer.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Detection works only through the player name, so a real player whose name
                // matches "TAMBAH PEMAIN" as a regex would also open the add screen.
                if(adapterRecyclerPlayer.getNamaPemain(position).matches("TAMBAH PEMAIN")){
                    Intent i = new Intent(getActivity(),AddPlayerActivity.class);
                    startActivity(i);
                }else {
                    // TAMPIL is "1" only for a logged-in CLUB account and "0" otherwise.
                    String tampil = "0";
                    if (sessionManager.is_login() && akses.matches("CLUB")) {
                        tampil = "1";
                    }

                    Intent i = new Intent(getActivity(),DetailPlayerActivity.class);
                    i.putExtra("TAMPIL" ,tampil);
                    i.putExtra("ID" ,adapterRecyclerPlayer.getIdPemain(position));
                    i.putExtra("UMUR" ,umur);
                    i.putExtra("NISN" ,adapterRecyclerPlayer.getNisn(position));
                    i.putExtra("FOTO" ,adapterRecyclerPlayer.getFoto(position));
                    i.putExtra("NAMAPEMAIN" ,adapterRecyclerPlayer.getNamaPemain(position));
                    i.putExtra("KLUB" ,adapterRecyclerPlayer.getNamaClub(position));
                    // TTL is built as place, comma, date from two adapter fields.
                    i.putExtra("TTL" ,adapterRecyclerPlayer.getTempatLahir(position)+", "+adapterRecyclerPlayer.getTanggalLahir(position));
                    i.putExtra("ALAMAT" ,adapterRecyclerPlayer.getAlamat(position));
                    // The NOHP extra carries the value returned by getNoRegPemain for that row.
                    i.putExtra("NOHP" ,adapterRecyclerPlayer.getNoRegPemain(position));
                    startActivity(i);
                }
            }
        });

    }

}
