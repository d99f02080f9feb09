/*
 * Shows a paged list of players for the fixed umur value "14" and opens the add or detail screens
 * from it. onViewCreated reads key_no_hp and key_status from SessionManager, wires the adapter and
 * scroll listener, then calls initData for the first page and initListener for taps. Later pages
 * come from the scroll listener, which calls loadData after a one second delay once the end of the
 * list is visible. Both loaders build a GET URL in the static url field, queue a StringRequest
 * through AppController, parse the JSON into DataPlayer items and append them with addAll. The
 * isLoading and isLastPage flags, shared by the listener and loadData's callbacks, decide whether
 * another page may be requested.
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

public class Player14Fragment extends Fragment {
    /**
     * Tag passed with every request added to AppController's queue, so the requests of both
     * loaders share one tag.
     */
    String tag_json_obj = "json_obj_req";
    /**
     * Number of rows asked for per request through the l parameter, and also the threshold for
     * paging. The scroll listener only pages once the adapter holds at least this many items.
     */
    private int PAGE_SIZE = 20;
    /**
     * Written by initData from the response's rows field and then compared with PAGE_SIZE to
     * decide how many rows to read and whether the loading state ends.
     */
    private int PAGE_LENGTH = 0;

    /**
     * Set only by loadData when a page returns fewer than PAGE_SIZE rows. Once true, the scroll
     * listener never requests again for this fragment instance, because nothing in this class
     * resets it.
     */
    private boolean isLastPage = false;
    /**
     * Guards against overlapping page loads. The scroll listener sets it, and loadData's success
     * and error callbacks clear it.
     */
    private boolean isLoading = false;

    /**
     * The log tag is taken from MenuActivity's simple name, not this fragment's, so log lines from
     * here appear under that name.
     */
    private static final String TAG = MenuActivity.class.getSimpleName();
    private AdapterRecyclerPlayer adapterRecyclerPlayer;
    /**
     * Static, so all instances of this class share it. Each loader overwrites it right before
     * building its request, so only the value written by that call is used.
     */
    private static String url = "https://api.example/v2/pemain";
    /**
     * Filled from the session in onViewCreated. nohp goes into the c query parameter, and akses
     * equal to "CLUB" picks the club-filtered URLs and the TAMPIL flag.
     */
    String nohp , akses;
    private RecyclerView recPlayer;
    protected Context context;
    private LinearLayoutManager linearLayoutManager;
    TextView txtTambah;
    SessionManager sessionManager;
    /**
     * Kept as a string. initData passes Integer.valueOf(umur) to mdl.getTahun for the t parameter,
     * loadData sends it unchanged as u, and the detail screen gets it as UMUR.
     */
    String umur = "14";
    Module mdl = new Module();

    public Player14Fragment() {
        // Required empty public constructor
    }

    /**
     * Turns scrolling into page loads. A load fires only when no load is running, the last page
     * has not been reached, the end of the list is on screen and the list already holds at least
     * PAGE_SIZE items.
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
                // Example: with 5 rows shown starting at position 16 and 21 items in total, 5 + 16
                // >= 21 and 21 >= 20, so a load starts. A list shorter than PAGE_SIZE never pages,
                // because its first request already returned everything. The
                // firstVisibleItemPosition >= 0 check excludes the case where no position is
                // visible.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0
                        && totalItemCount >= PAGE_SIZE) {
                    // The flag is set before the delayed call so further scroll events during the
                    // one second wait do not queue more loads; loadData's request clears it when
                    // its response or error arrives.
                    isLoading = true;
                    // The Handler is created on the thread running onScrolled, so loadData runs
                    // one second later on that same thread.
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
     * The session values and views must be set before initData and initListener run, because both
     * read sessionManager, akses and the adapter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sessionManager = new SessionManager(getActivity());
        HashMap<String, String> user = sessionManager.getUserDetails();
        nohp = user.get("key_no_hp");
        akses = user.get("key_status");

        txtTambah = view.findViewById(R.id.txtTambah);
        recPlayer = view.findViewById(R.id.recPlayer);
        linearLayoutManager = new LinearLayoutManager(context);
        adapterRecyclerPlayer = new AdapterRecyclerPlayer();
        recPlayer.setLayoutManager(linearLayoutManager);
        recPlayer.setAdapter(adapterRecyclerPlayer);
        // The listener is attached before the first request so that paging can start as soon as
        // the first page fills the list.
        recPlayer.addOnScrollListener(recyclerViewOnScrollListener);
        // Opens AddPlayerActivity directly. When the list is empty, the placeholder row built in
        // initData does the same thing through initListener.
        txtTambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AddPlayerActivity.class);
                startActivity(i);
            }
        });

        // The first page is fetched with an empty query, which selects the URL form without q.
        initData("");
        initListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_player_tab, null);

    }

    /**
     * Requests the first page, always with s=0, and fills the adapter. The URL carries c only for
     * a logged-in CLUB session, and t is computed by mdl.getTahun from umur. The response handler
     * decides between real rows and a single placeholder row, and it ends the adapter's loading
     * state when the server reports no more rows than one page holds.
     */
    private void initData(String q) {
        List<DataPlayer> list= new ArrayList<>();
        adapterRecyclerPlayer.setLoading(true);

        // A non-empty q adds the q text to the URL, while an empty q leaves it out. Both branches
        // apply the same CLUB check to decide whether c is included.
        if(!q.matches("")){
            url = "";
            if(sessionManager.is_login() && akses.matches("CLUB")){
                url = "https://api.example/v2/pemain?c="+nohp+"&t="+mdl.getTahun(Integer.valueOf(umur))+"&s=0&l="+PAGE_SIZE+"q="+q;
            }else{
                url = "https://api.example/v2/pemain?t="+mdl.getTahun(Integer.valueOf(umur))+"&s=0&l="+PAGE_SIZE+"q="+q;
            }
        }else{
            url = "";
            if(sessionManager.is_login() && akses.matches("CLUB")){
                url = "https://api.example/v2/pemain?c="+nohp+"&t="+mdl.getTahun(Integer.valueOf(umur))+"&s=0&l="+PAGE_SIZE;
            }else{
                url = "https://api.example/v2/pemain?t="+mdl.getTahun(Integer.valueOf(umur))+"&s=0&l="+PAGE_SIZE;
            }
        }

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Response: " + response.toString());
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String Status = jsonResponse.getString("status");

                    // The status field must be exactly "true". Any other value skips parsing and
                    // leaves list empty, so addAll below receives an empty list.
                    if (Status.matches("true")) {
                        JSONArray dataArray = jsonResponse.getJSONArray("result");
                        // PAGE_LENGTH holds the total row count reported by the server.
                        PAGE_LENGTH = Integer.valueOf(jsonResponse.getString("rows"));
                        int count;
                        // Example: rows 35 gives count 20, and loading stays on so that scrolling
                        // can fetch more. Rows 7 gives count 7 and loading stops here.
                        if(PAGE_LENGTH>=PAGE_SIZE){
                            count = PAGE_SIZE;
                        }else{
                            count = PAGE_LENGTH;
                            adapterRecyclerPlayer.setLoading(false);
                        }

                        // Zero rows hides the RecyclerView and shows txtTambah, and a single
                        // placeholder item is still added to the adapter.
                        if(count==0){
                            recPlayer.setVisibility(View.GONE);
                            // Every field is blank except the two display names. initListener
                            // recognises this item by the name "TAMBAH PEMAIN" and sends taps on
                            // it to AddPlayerActivity.
                            DataPlayer item = new DataPlayer();
                            item.setId("");
                            item.setKetua_club("");
                            item.setNik("");
                            item.setNama_club("Klik untuk menambah data pemain");
                            item.setNo_reg_pemain("");
                            item.setNama_pemain("TAMBAH PEMAIN");
                            item.setNisn("");
                            item.setTempat_lahir("");
                            item.setTanggal_lahir("");
                            item.setTahun_lahir("");
                            item.setAlamat("");
                            item.setKota("");
                            item.setNama_orangtua("");
                            item.setNo_hp("");
                            item.setFoto("");
                            item.setFoto_akte("");
                            item.setTanggal_daftar("");
                            item.setNo_urut("");
                            list.add(item);
                            txtTambah.setVisibility(View.VISIBLE);
                        }else{
                            recPlayer.setVisibility(View.VISIBLE);
                            txtTambah.setVisibility(View.GONE);
                            // The loop index is bounded by the row count, not by
                            // dataArray.length(), so a result array shorter than count makes
                            // getJSONObject throw for the missing indexes, and each is caught and
                            // shown as a toast.
                            for (int i = 0; i < count; i++) {
                                try {
                                    JSONObject object = dataArray.getJSONObject(i);
                                    DataPlayer item = new DataPlayer();

                                    // getString throws JSONException for any missing key, so a row
                                    // without one of these fields is skipped as a whole and a
                                    // toast is shown, while the other rows are still added.
                                    item.setId(object.getString("id"));
                                    item.setKetua_club(object.getString("ketua_club"));
                                    item.setNik(object.getString("nik"));
                                    item.setNama_club(object.getString("nama_club"));
                                    item.setNo_reg_pemain(object.getString("no_reg_pemain"));
                                    item.setNama_pemain(object.getString("nama_pemain"));
                                    item.setNisn(object.getString("nisn"));
                                    item.setTempat_lahir(object.getString("tempat_lahir"));
                                    item.setTanggal_lahir(object.getString("tanggal_lahir"));
                                    item.setTahun_lahir(object.getString("tahun_lahir"));
                                    // The address is built from kota and provinsi joined with a
                                    // comma, for example "A, B". kota is also stored on its own.
                                    item.setAlamat(object.getString("kota")+", "+object.getString("provinsi"));
                                    item.setKota(object.getString("kota"));
                                    item.setNama_orangtua(object.getString("nama_orangtua"));
                                    item.setNo_hp(object.getString("no_hp"));
                                    item.setFoto(object.getString("fotolink"));
                                    item.setFoto_akte(object.getString("foto_akte"));
                                    item.setTanggal_daftar(object.getString("tanggal_daftar"));
                                    item.setNo_urut(object.getString("no_urut"));

                                    list.add(item);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), "Error Message", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        }

                        // This also covers rows equal to PAGE_SIZE, which the earlier branch left
                        // loading. Example: rows 20 gives count 20, and loading stops here.
                        if(PAGE_LENGTH<=PAGE_SIZE){
                            adapterRecyclerPlayer.setLoading(false);

                        }

                    }
                    // Runs for both statuses, appending after whatever the adapter already holds,
                    // so calling initData again without clearing the adapter adds the rows a
                    // second time.
                    adapterRecyclerPlayer.addAll(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error only logs and shows a toast. The adapter keeps the
                // loading state set at the start of initData.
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
                HashMap headers = new HashMap();
                headers.put("X-API-KEY", "YOUR_API_KEY");
                return headers;
            }


        };

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }

    /**
     * Fetches the next page, starting from the adapter's current count minus one. Unlike initData,
     * it sends umur directly as u and decides the end of the data from the length of the returned
     * array instead of a row count. When fewer than PAGE_SIZE rows come back, it ends the loading
     * state and sets isLastPage, so later scrolling stops requesting.
     */
    private void loadData(String q) {
        adapterRecyclerPlayer.setLoading(true);
        List<DataPlayer> list= new ArrayList<>();

        // Example: with 21 adapter items, s=20.
        int start = adapterRecyclerPlayer.getItemCount()-1;

        if(!q.matches("")){
            url = "";
            if(sessionManager.is_login() && akses.matches("CLUB")){
                url = "https://api.example/v2/pemain?c="+nohp+"&u="+umur+"&s="+start+"&l="+PAGE_SIZE+"q="+q;
            }else{
                url = "https://api.example/v2/pemain?u="+umur+"&s="+start+"&l="+PAGE_SIZE+"q="+q;
            }
        }else{
            url = "";
            if(sessionManager.is_login() && akses.matches("CLUB")){
                url = "https://api.example/v2/pemain?c="+nohp+"&u="+umur+"&s="+start+"&l="+PAGE_SIZE;
            }else{
                url = "https://api.example/v2/pemain?u="+umur+"&s="+start+"&l="+PAGE_SIZE;
            }
        }

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Cleared first, before parsing, so the flag is released even when the body is not
                // valid JSON and the catch below is taken.
                isLoading = false;
                Log.d(TAG, "Response: " + response.toString());
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String Status = jsonResponse.getString("status");

                    if (Status.matches("true")) {
                        JSONArray dataArray = jsonResponse.getJSONArray("result");
                        int count;
                        // Example: 20 rows gives count 20 and paging continues. 12 rows gives
                        // count 12, stops loading and marks the last page. 0 rows also marks the
                        // last page, and nothing is appended.
                        if(dataArray.length()>=PAGE_SIZE){
                            count = PAGE_SIZE;
                        }else{
                            count = dataArray.length();
                            adapterRecyclerPlayer.setLoading(false);
                            isLastPage = true;
                        }

                        // Here count never exceeds dataArray.length(), so the index stays inside
                        // the array. Only missing keys in a row throw.
                        for (int i = 0; i < count; i++) {
                            try {
                                JSONObject object = dataArray.getJSONObject(i);
                                DataPlayer item = new DataPlayer();

                                item.setId(object.getString("id"));
                                item.setKetua_club(object.getString("ketua_club"));
                                item.setNik(object.getString("nik"));
                                item.setNama_club(object.getString("nama_club"));
                                item.setNo_reg_pemain(object.getString("no_reg_pemain"));
                                item.setNama_pemain(object.getString("nama_pemain"));
                                item.setNisn(object.getString("nisn"));
                                item.setTempat_lahir(object.getString("tempat_lahir"));
                                item.setTanggal_lahir(object.getString("tanggal_lahir"));
                                item.setTahun_lahir(object.getString("tahun_lahir"));
                                item.setAlamat(object.getString("kota")+", "+object.getString("provinsi"));
                                item.setKota(object.getString("kota"));
                                item.setNama_orangtua(object.getString("nama_orangtua"));
                                item.setNo_hp(object.getString("no_hp"));
                                item.setFoto(object.getString("fotolink"));
                                item.setFoto_akte(object.getString("foto_akte"));
                                item.setTanggal_daftar(object.getString("tanggal_daftar"));
                                item.setNo_urut(object.getString("no_urut"));

                                list.add(item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "Error Message", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }

                    }
                    // Appends the new page after the existing items. When status is not "true", an
                    // empty list is appended and isLastPage stays unchanged.
                    adapterRecyclerPlayer.addAll(list);
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Cleared on failure too, so the next scroll to the end retries the same page.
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
                HashMap headers = new HashMap();
                headers.put("X-API-KEY", "YOUR_API_KEY");
                return headers;
            }


        };

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }

    /**
     * The position passed to the click listener indexes into the adapter, and every extra below is
     * read back from it by that position.
     */
    private void initListener() {
        adapterRecyclerPlayer.setOnItemClickListener(new AdapterRecyclerPlayer.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Uses the whole-string regex match against the placeholder name from initData. A
                // real player with exactly this name would also open AddPlayerActivity.
                if (adapterRecyclerPlayer.getNamaPemain(position).matches("TAMBAH PEMAIN")) {
                    Intent i = new Intent(getActivity(), AddPlayerActivity.class);
                    startActivity(i);
                } else {
                    String tampil = "0";
                    // TAMPIL is "1" only for a logged-in session whose akses is "CLUB", and "0"
                    // otherwise.
                    if (sessionManager.is_login() && akses.matches("CLUB")) {
                        tampil = "1";
                    } else {
                        tampil = "0";
                    }
                    final Intent intent = new Intent(getActivity(), DetailPlayerActivity.class);
                    intent.putExtra("TAMPIL", tampil);
                    intent.putExtra("NISN", adapterRecyclerPlayer.getNisn(position));
                    intent.putExtra("ID", adapterRecyclerPlayer.getIdPemain(position));
                    // The age extra is this fragment's umur, "14".
                    intent.putExtra("UMUR", umur);
                    intent.putExtra("FOTO", adapterRecyclerPlayer.getFoto(position));
                    intent.putExtra("NAMAPEMAIN", adapterRecyclerPlayer.getNamaPemain(position));
                    intent.putExtra("KLUB", adapterRecyclerPlayer.getNamaClub(position));
                    // TTL joins the place and date of birth from the adapter with a comma.
                    intent.putExtra("TTL", adapterRecyclerPlayer.getTempatLahir(position) + ", " + adapterRecyclerPlayer.getTanggalLahir(position));
                    intent.putExtra("ALAMAT", adapterRecyclerPlayer.getAlamat(position));
                    intent.putExtra("NOHP", adapterRecyclerPlayer.getNoRegPemain(position));
                    startActivity(intent);
                }
            }
        });
    }


}
