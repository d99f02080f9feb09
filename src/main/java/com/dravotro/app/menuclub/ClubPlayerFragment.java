/*
 * Shows a paged list of one club's players in a RecyclerView and opens an add-player or
 * player-detail screen when a row is tapped. onViewCreated takes the club's nik from the launching
 * intent or the logged-in session, builds the list, and calls initData. initData fetches the first
 * page of PAGE_SIZE rows over Volley and appends them to the adapter. Scrolling to the end calls
 * loadData after a one second delay to fetch the next page from an offset based on the adapter's
 * item count. isLoading blocks overlapping loads, isLastPage stops loading once a short page
 * arrives, and both requests rebuild the shared static url field before sending.
 */
package com.dravotro.app.menuclub;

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
import com.dravotro.app.util.SessionManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubPlayerFragment extends Fragment {

    /**
     * Log tag for the responses and errors of both requests.
     */
    private static final String TAG = MenuActivity.class.getSimpleName();
    /**
     * Static, so every instance of the fragment shares it. initData and loadData overwrite it with
     * the full query before each request, and each StringRequest keeps the string it was handed at
     * construction.
     */
    private static String url = "https://tournament.example/v2/pemain";

    FloatingActionButton fabAdd;
    private RecyclerView recPlayer;
    TextView txtTambah;
    protected Context context;
    private LinearLayoutManager linearLayoutManager;
    private AdapterRecyclerPlayer adapterRecyclerPlayer;

    /**
     * Tag under which both kinds of request are added to the app's request queue.
     */
    String tag_json_obj = "json_obj_req";
    /**
     * Rows asked for per request (the l parameter) and the most rows taken from one response. It
     * is also the minimum list size before scrolling can trigger another page.
     */
    private int PAGE_SIZE = 20;
    /**
     * Total row count from the server's "rows" field on the first page; only initData reads it, to
     * size that page.
     */
    private int PAGE_LENGTH = 0;

    /**
     * Set by loadData once a page comes back shorter than PAGE_SIZE. Nothing here resets it, so
     * after that scrolling loads no more pages for the life of the fragment.
     */
    private boolean isLastPage = false;
    /**
     * True from the scroll trigger until loadData's response or error arrives; initData never
     * touches it.
     */
    private boolean isLoading = false;

    String noreg_login = "";
    /**
     * Club identifier sent as the c parameter of every request. It stays null if neither the
     * intent nor a logged-in session supplies it, and string concatenation then puts the text null
     * into the query.
     */
    String nik;

    SessionManager sessionManager;

    public ClubPlayerFragment() {

    }

    /**
     * Starts loading the next page when the last item comes into view, unless a load is already
     * pending or the last page has been seen.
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
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int totalItemCount = linearLayoutManager.getItemCount();

            if (!isLoading && !isLastPage) {
                // Example: with 10 children visible, the first at position 12 and 22 items in
                // total, 10 + 12 >= 22 triggers a load. The position check excludes the -1
                // returned when nothing is visible, and the size check stops a first page shorter
                // than 20 rows from triggering.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= PAGE_SIZE) {

                    // The flag is set before the one second delay so that further scroll events in
                    // that second do not queue more loads. It is cleared again when the page's
                    // response or error arrives.
                    isLoading = true;

                    // The no-argument Handler uses the current thread's looper, here the main
                    // thread, so loadData runs on the UI thread after 1000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                // An empty query, so the next page uses the unfiltered URL.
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

        sessionManager = new SessionManager(getActivity());

        fabAdd = view.findViewById(R.id.fabAdd);

        // When the launching intent carries "NIK", the list shows that club and the add button is
        // hidden. Otherwise, also with no extras at all, the logged-in user's "key_nik" is used.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null && extras.containsKey("NIK")) {
            nik = getActivity().getIntent().getStringExtra("NIK");
            fabAdd.setVisibility(View.GONE);
        } else {
            if (sessionManager.is_login()) {
                HashMap<String, String> user = sessionManager.getUserDetails();

                // nik is set only for a logged-in user; otherwise it remains null.
                nik = user.get("key_nik");

            }
        }

        // The button opens the add-player screen; it is hidden above when another club's nik came
        // in the intent.
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AddPlayerActivity.class));
            }
        });

        txtTambah = view.findViewById(R.id.txtTambah);
        recPlayer = view.findViewById(R.id.recPlayer);

        linearLayoutManager = new LinearLayoutManager(context);
        // The adapter must exist before initData and initListener, which both call it.
        adapterRecyclerPlayer = new AdapterRecyclerPlayer();
        recPlayer.setLayoutManager(linearLayoutManager);
        recPlayer.setAdapter(adapterRecyclerPlayer);
        recPlayer.addOnScrollListener(recyclerViewOnScrollListener);

        // Runs after nik is resolved above, because the first URL embeds it.
        initData("");
        initListener();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the views are looked up and wired in onViewCreated.
        return inflater.inflate(R.layout.fragment_tab_club_player, null);
    }

    /**
     * Loads the first page (offset 0) and replaces nothing: rows are only appended to the adapter.
     * Also stores the server's "rows" total in PAGE_LENGTH.
     */
    private void initData(String q) {
        final List<DataPlayer> results = new ArrayList<>();
        // Shows the adapter's loading state until the response shows whether more pages remain.
        adapterRecyclerPlayer.setLoading(true);

        // matches with an empty pattern is true only for an empty string, so any non-empty q adds
        // a q filter to the query.
        if (!q.matches("")) {
            url = "";
            url = "https://tournament.example/v2/pemain?c=" + nik + "&s=0&l=" + PAGE_SIZE + "&q=" + q;
        } else {
            url = "";
            url = "https://tournament.example/v2/pemain?c=" + nik + "&s=0&l=" + PAGE_SIZE;
        }

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Response: " + response.toString());

                try {
                    JSONObject jsonObj = new JSONObject(response);

                    String status = jsonObj.getString("status");

                    // matches("true") is a whole-string regex match, so only the exact text true
                    // counts. Any other status skips parsing and appends an empty list below.
                    if (status.matches("true")) {

                        JSONArray result = jsonObj.getJSONArray("result");

                        // The server's total row count arrives as a string field and is parsed to
                        // an int.
                        PAGE_LENGTH = Integer.valueOf(jsonObj.getString("rows"));

                        int count;
                        // count is the smaller of rows and PAGE_SIZE. Example: rows 35 gives count
                        // 20 and the loading state stays on for more pages; rows 7 gives count 7
                        // and the loading state is turned off.
                        if(PAGE_LENGTH >= PAGE_SIZE) {
                            count = PAGE_SIZE;
                        } else {
                            count = PAGE_LENGTH;
                            adapterRecyclerPlayer.setLoading(false);
                        }

                        // With no rows, the list is hidden, a toast and the txtTambah view are
                        // shown, and one placeholder row is added instead of server data.
                        if (count==0) {
                            recPlayer.setVisibility(View.GONE);
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Data pemain kosong", Toast.LENGTH_LONG).show();
                            }
                            // placeholder row that opens the add-player screen when tapped
                            DataPlayer data_player = new DataPlayer();
                            data_player.setId("");
                            data_player.setKetua_club("");
                            data_player.setNik("");
                            data_player.setNama_club("Klik untuk menambah data pemain");
                            data_player.setNo_reg_pemain("");
                            // initListener checks for this exact name to send a tap on the row to
                            // AddPlayerActivity.
                            data_player.setNama_pemain("TAMBAH PEMAIN");
                            data_player.setNisn("");
                            data_player.setTempat_lahir("");
                            data_player.setTanggal_lahir("");
                            data_player.setTahun_lahir("");
                            data_player.setAlamat("");
                            data_player.setKota("");
                            data_player.setNama_orangtua("");
                            data_player.setNo_hp("");
                            data_player.setFoto("");
                            data_player.setFoto_akte("");
                            data_player.setTanggal_daftar("");
                            data_player.setNo_urut("");
                            results.add(data_player);

                            txtTambah.setVisibility(View.VISIBLE);
                        } else {
                            recPlayer.setVisibility(View.VISIBLE);
                            txtTambah.setVisibility(View.GONE);

                            // Reads indices 0 to count - 1 of the result array. Each row is parsed
                            // in its own try, so a row that fails is skipped with a toast while
                            // the rest still load.
                            for (int i = 0; i < count; i++) {

                                try {

                                    JSONObject jsonObject = result.getJSONObject(i);

                                    DataPlayer data_player = new DataPlayer();
                                    data_player.setId(jsonObject.getString("id"));
                                    data_player.setKetua_club(jsonObject.getString("ketua_club"));
                                    data_player.setNik(jsonObject.getString("nik"));
                                    data_player.setNama_club(jsonObject.getString("nama_club"));
                                    data_player.setNo_reg_pemain(jsonObject.getString("no_reg_pemain"));
                                    data_player.setNama_pemain(jsonObject.getString("nama_pemain"));
                                    data_player.setNisn(jsonObject.getString("nisn"));
                                    data_player.setTempat_lahir(jsonObject.getString("tempat_lahir"));
                                    data_player.setTanggal_lahir(jsonObject.getString("tanggal_lahir"));
                                    data_player.setTahun_lahir(jsonObject.getString("tahun_lahir"));
                                    // The address is joined from two fields: kota "X" and provinsi
                                    // "Y" give "X, Y".
                                    data_player.setAlamat(jsonObject.getString("kota") + ", " + jsonObject.getString("provinsi"));
                                    data_player.setKota(jsonObject.getString("kota"));
                                    data_player.setNama_orangtua(jsonObject.getString("nama_orangtua"));
                                    data_player.setNo_hp(jsonObject.getString("no_hp"));
                                    // The photo value comes from the "fotolink" key, not a key
                                    // named foto.
                                    data_player.setFoto(jsonObject.getString("fotolink"));
                                    data_player.setFoto_akte(jsonObject.getString("foto_akte"));
                                    data_player.setTanggal_daftar(jsonObject.getString("tanggal_daftar"));
                                    data_player.setNo_urut(jsonObject.getString("no_urut"));
                                    results.add(data_player);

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

                        // Stops the loading indicator when everything fits in the first page. When
                        // rows equals PAGE_SIZE, it stops even though count took the first
                        // branch.
                        if(PAGE_LENGTH<=PAGE_SIZE){
                            adapterRecyclerPlayer.setLoading(false);
                        }

                    }

                    // Runs whatever the status; when the status is not true, results is empty and
                    // the adapter is unchanged.
                    adapterRecyclerPlayer.addAll(results);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),
                            "Error Message",
                            Toast.LENGTH_LONG).show();
                }
            }
        }) {

            // No form fields; the request is a GET that carries everything in the query string.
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

        // Sends the request asynchronously; the listeners above run later with the response or
        // error.
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }

    private void loadData(String q) {
        adapterRecyclerPlayer.setLoading(true);
        final List<DataPlayer> results = new ArrayList<>();

        // The offset is one less than the adapter's item count. Example: if the adapter reports 21
        // items, the request asks for rows from offset 20.
        int offset = adapterRecyclerPlayer.getItemCount() - 1;

        if (!q.matches("")) {
            url = "";
            url = "https://tournament.example/v2/pemain?c=" + nik + "&s=" + offset + "&l=" + PAGE_SIZE + "&q=" + q;
        } else {
            url = "";
            url = "https://tournament.example/v2/pemain?c=" + nik + "&s=" + offset + "&l=" + PAGE_SIZE;
        }

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Cleared first so a later scroll can trigger another page even if parsing below
                // fails.
                isLoading = false;
                Log.d(TAG, "Response: " + response.toString());

                try {
                    JSONObject jsonObj = new JSONObject(response);

                    String status = jsonObj.getString("status");

                    if (status.matches("true")) {

                        JSONArray result = jsonObj.getJSONArray("result");

                        int count;
                        // Example: 20 rows fill a page, so more may follow. 13 rows mark the end,
                        // turn off the loading state and set isLastPage so scrolling stops
                        // requesting.
                        if(result.length() >= PAGE_SIZE) {
                            count = PAGE_SIZE;
                        } else {
                            count = result.length();
                            adapterRecyclerPlayer.setLoading(false);
                            isLastPage = true;
                        }

                        for (int i = 0; i < count; i++) {

                            try {

                                JSONObject jsonObject = result.getJSONObject(i);

                                DataPlayer data_player = new DataPlayer();
                                data_player.setId(jsonObject.getString("id"));
                                data_player.setKetua_club(jsonObject.getString("ketua_club"));
                                data_player.setNik(jsonObject.getString("nik"));
                                data_player.setNama_club(jsonObject.getString("nama_club"));
                                data_player.setNo_reg_pemain(jsonObject.getString("no_reg_pemain"));
                                data_player.setNama_pemain(jsonObject.getString("nama_pemain"));
                                data_player.setNisn(jsonObject.getString("nisn"));
                                data_player.setTempat_lahir(jsonObject.getString("tempat_lahir"));
                                data_player.setTanggal_lahir(jsonObject.getString("tanggal_lahir"));
                                data_player.setTahun_lahir(jsonObject.getString("tahun_lahir"));
                                data_player.setAlamat(jsonObject.getString("kota") + ", " + jsonObject.getString("provinsi"));
                                data_player.setKota(jsonObject.getString("kota"));
                                data_player.setNama_orangtua(jsonObject.getString("nama_orangtua"));
                                data_player.setNo_hp(jsonObject.getString("no_hp"));
                                data_player.setFoto(jsonObject.getString("fotolink"));
                                data_player.setFoto_akte(jsonObject.getString("foto_akte"));
                                data_player.setTanggal_daftar(jsonObject.getString("tanggal_daftar"));
                                data_player.setNo_urut(jsonObject.getString("no_urut"));
                                results.add(data_player);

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

                    // Appends after the rows already shown; a status other than true appends
                    // nothing.
                    adapterRecyclerPlayer.addAll(results);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Cleared on error too, so the next scroll to the end retries from the same
                // offset.
                isLoading = false;
                Log.e(TAG, "Error: " + error.getMessage());
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),
                            "Error Message",
                            Toast.LENGTH_LONG).show();
                }
            }
        }) {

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

    private void initListener() {
        // Taps on the placeholder open the add screen; taps on real players open the detail screen
        // with the row's values as extras.
        adapterRecyclerPlayer.setOnItemClickListener(new AdapterRecyclerPlayer.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Matches the placeholder name set in initData when the club has no players.
                if (adapterRecyclerPlayer.getNamaPemain(position).matches("TAMBAH PEMAIN")) {

                    Intent intent = new Intent(getActivity(), AddPlayerActivity.class);
                    startActivity(intent);

                } else {

                    Intent intent = new Intent(getActivity(), DetailPlayerActivity.class);
                    intent.putExtra("ID", adapterRecyclerPlayer.getIdPemain(position));
                    intent.putExtra("NISN", adapterRecyclerPlayer.getNisn(position));
                    // UMUR and TAMPIL are passed as fixed values, not read from the row.
                    intent.putExtra("UMUR", "X");
                    intent.putExtra("FOTO", adapterRecyclerPlayer.getFoto(position));
                    intent.putExtra("NAMAPEMAIN", adapterRecyclerPlayer.getNamaPemain(position));
                    intent.putExtra("KLUB", adapterRecyclerPlayer.getNamaClub(position));
                    // TTL joins birthplace and birth date with a comma, in the same way as the
                    // address field.
                    intent.putExtra("TTL", adapterRecyclerPlayer.getTempatLahir(position) + ", " + adapterRecyclerPlayer.getTanggalLahir(position));
                    intent.putExtra("ALAMAT", adapterRecyclerPlayer.getAlamat(position));
                    intent.putExtra("NOHP", adapterRecyclerPlayer.getNoRegPemain(position));
                    intent.putExtra("TAMPIL", "0");

                    startActivity(intent);

                }
            }
        });
    }

}
