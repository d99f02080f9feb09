/*
 * Shows a paged list of player entries for the fixed umur value "8", fetched from the league
 * service with Volley and displayed through AdapterRecyclerPlayer in a RecyclerView. onViewCreated
 * reads the login session, wires up the list and the scroll listener, then calls initData("") for
 * the first page and initListener for taps. initData requests offset 0 and either fills the
 * adapter or adds a single "TAMBAH PEMAIN" placeholder row. When the list is scrolled to its end,
 * the scroll listener calls loadData after a one-second delay, guarded by isLoading and
 * isLastPage, and appends the next page. Logged-in CLUB users add their c parameter to every
 * request.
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

public class Player08Fragment extends Fragment {

    /**
     * Log lines are tagged with MenuActivity's simple name, so this fragment's output appears
     * under that tag.
     */
    private static final String TAG = MenuActivity.class.getSimpleName();

    /**
     * Static, so every instance of this class shares it; initData and loadData overwrite it
     * completely before each request, so its starting value is never sent.
     */
    private static String url = "https://league-service.example/v2/pemain";
    String tag_json_obj = "json_obj_req";
    private AdapterRecyclerPlayer adapterRecyclerPlayer;

    private RecyclerView recPlayer;
    private LinearLayoutManager linearLayoutManager;
    TextView txtTambah;
    /**
     * Used as the l (limit) parameter of every request and as the threshold that decides whether
     * another page may follow.
     */
    private int PAGE_SIZE = 20;
    /**
     * Holds the "rows" count from the first response; only initData reads or writes it.
     */
    private int PAGE_LENGTH = 0;
    /**
     * Set by loadData once a page comes back shorter than PAGE_SIZE; nothing here resets it, so
     * scroll paging stops for the rest of the fragment's life.
     */
    private boolean isLastPage = false;
    /**
     * Set by the scroll listener before the delayed loadData call and cleared in both of
     * loadData's callbacks; while true, further scrolls queue no requests.
     */
    private boolean isLoading = false;
    SessionManager sessionManager;
    String nohp;
    String akses;
    protected Context context;
    /**
     * In initData this string goes through Integer.valueOf and mdl.getTahun to build the t
     * parameter, while loadData sends it unchanged as u; it is also passed to the detail screen.
     */
    String umur = "8";

    Module mdl = new Module();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sessionManager = new SessionManager(getActivity());

        // nohp and akses come from the session map and may be null if those keys are missing;
        // akses is only dereferenced after is_login() returns true, because of the short-circuit
        // &&.
        HashMap<String, String> user = sessionManager.getUserDetails();
        nohp = user.get("key_no_hp");
        akses = user.get("key_status");
        txtTambah = view.findViewById(R.id.txtTambah);
        recPlayer = view.findViewById(R.id.recPlayer);
        // The scroll listener reads positions from this same manager, so it must stay the one
        // attached to recPlayer.
        linearLayoutManager = new LinearLayoutManager(context);
        adapterRecyclerPlayer = new AdapterRecyclerPlayer();

        recPlayer.setLayoutManager(linearLayoutManager);
        recPlayer.setAdapter(adapterRecyclerPlayer);
        // The listener is registered before any data arrives; it cannot fire until totalItemCount
        // reaches PAGE_SIZE.
        recPlayer.addOnScrollListener(recyclerViewOnScrollListener);

        // The add link opens AddPlayerActivity directly; the placeholder row in the list leads to
        // the same screen through initListener.
        txtTambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddPlayerActivity.class);
                startActivity(intent);
            }
        });

        // An empty search string selects the URL variants without a q parameter.
        initData("");
        initListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the layout that holds txtTambah and recPlayer, which onViewCreated then looks
        // up by id.
        return inflater.inflate(R.layout.fragment_player_tab, null);
    }

    /**
     * Builds one of four URLs, depending on whether cari is empty and whether the user is a
     * logged-in CLUB, always at offset s=0, then queues a GET whose callback fills the adapter.
     */
    private void initData(String cari) {
        final List<DataPlayer> data = new ArrayList<>();
        adapterRecyclerPlayer.setLoading(true);


        // String.matches takes a regex, and "" matches only the empty string, so any non-empty
        // cari adds &q=.
        if (!cari.matches(""))
        {
            url = "";
            if (sessionManager.is_login() && akses.matches("CLUB"))
            {

                // With PAGE_SIZE 20 this becomes ...?c=<nohp>&t=<getTahun(8)>&s=0&l=20&q=<cari>,
                // with cari appended exactly as given.
                url = "https://league-service.example/v2/pemain?c="+nohp+"&t="+mdl.getTahun(Integer.valueOf(umur))+"&s=" + 0 + "&l=" + PAGE_SIZE +
                        "&q=" + cari;
            }
            else
            {
                url = "https://league-service.example/v2/pemain?t="+mdl.getTahun(Integer.valueOf(umur))+"&s=" + 0 + "&l=" + PAGE_SIZE +
                        "&q=" + cari;
            }
        }
        else
        {
            url = "";
            if (sessionManager.is_login() && akses.matches("CLUB"))
            {

                url = "https://league-service.example/v2/pemain?c="+nohp+"&t="+mdl.getTahun(Integer.valueOf(umur))+"&s=" + 0 + "&l=" + PAGE_SIZE;
            }
            else
            {
                url = "https://league-service.example/v2/pemain?t="+mdl.getTahun(Integer.valueOf(umur))+"&s=" + 0 + "&l=" + PAGE_SIZE;
            }
        }
        // Creating volley request obj
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "Response: " + response.toString());


                        try {
                            JSONObject object = new JSONObject(response);
                            // status is compared as a string, so the list is only filled when the
                            // field reads exactly "true".
                            String status = object.getString("status");
                            if (status.matches("true"))
                            {

                                JSONArray json = object.getJSONArray("result");
                                // PAGE_LENGTH comes from the server's "rows" field, not from the
                                // length of the result array.
                                PAGE_LENGTH = Integer.valueOf(object.getString("rows"));
                                int lstPlayer;
                                // For example, rows 35 gives lstPlayer 20 and leaves the adapter
                                // loading, since more pages follow; rows 7 gives lstPlayer 7 and
                                // turns loading off.
                                if (PAGE_LENGTH >= PAGE_SIZE){
                                    lstPlayer = PAGE_SIZE;
                                }else {
                                    lstPlayer = PAGE_LENGTH;
                                    adapterRecyclerPlayer.setLoading(false);
                                }

                                // A zero count builds one placeholder row whose nama_pemain
                                // "TAMBAH PEMAIN" is later matched in initListener to open
                                // AddPlayerActivity.
                                if (lstPlayer == 0)
                                {
                                    // Placeholder entry that leads to adding a new player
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

                                    data.add(dataPlayer);
                                    txtTambah.setVisibility(View.VISIBLE);
                                }

                                else
                                {
                                    recPlayer.setVisibility(View.VISIBLE);
                                    txtTambah.setVisibility(View.GONE);
                                    // The loop bound comes from rows, so if result holds fewer
                                    // entries, getJSONObject throws for the missing indexes; each
                                    // failure is caught here, shows a toast, and the loop goes on
                                    // to the next index.
                                    for (int i = 0; i < lstPlayer; i++) {

                                        try {

                                            JSONObject lsJson = json.getJSONObject(i);

                                            // Parsing json

                                            DataPlayer dataPlayer = new DataPlayer();
                                            dataPlayer.setId(lsJson.getString("id"));
                                            dataPlayer.setKetua_club(lsJson.getString("ketua_club"));
                                            dataPlayer.setNik(lsJson.getString("nik"));
                                            dataPlayer.setNama_club(lsJson.getString("nama_club"));
                                            dataPlayer.setNo_reg_pemain(lsJson.getString("no_reg_pemain"));
                                            dataPlayer.setNama_pemain(lsJson.getString("nama_pemain"));
                                            dataPlayer.setNisn(lsJson.getString("nisn"));
                                            dataPlayer.setTempat_lahir(lsJson.getString("tempat_lahir"));
                                            dataPlayer.setTanggal_lahir(lsJson.getString("tanggal_lahir"));
                                            dataPlayer.setTahun_lahir(lsJson.getString("tahun_lahir"));
                                            // The address is composed as kota + ", " + provinsi,
                                            // so kota "A" and provinsi "B" give "A, B"; kota is
                                            // also stored separately.
                                            dataPlayer.setAlamat(lsJson.getString("kota") + ", " + lsJson.getString("provinsi"));
                                            dataPlayer.setKota(lsJson.getString("kota"));
                                            dataPlayer.setNama_orangtua(lsJson.getString("nama_orangtua"));
                                            dataPlayer.setNo_hp(lsJson.getString("no_hp"));
                                            // The photo is read from the "fotolink" key, not from
                                            // a key named foto.
                                            dataPlayer.setFoto(lsJson.getString("fotolink"));
                                            dataPlayer.setFoto_akte(lsJson.getString("foto_akte"));
                                            dataPlayer.setTanggal_daftar(lsJson.getString("tanggal_daftar"));
                                            dataPlayer.setNo_urut(lsJson.getString("no_urut"));

                                            data.add(dataPlayer);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // getActivity() is null when the fragment has been
                                            // detached before the response arrived, so the toast
                                            // is skipped instead of being given a null context.
                                            if (getActivity() != null) {
                                                Toast.makeText(getActivity(),
                                                        "Error Message",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }

                                 // This also covers rows exactly equal to PAGE_SIZE, e.g. 20,
                                 // which took the first branch above and so kept loading on.
                                 if (PAGE_LENGTH <= PAGE_SIZE)
                                 {
                                     adapterRecyclerPlayer.setLoading(false);
                                 }



                            }
                            // Runs whenever the body parses, even when status is not "true"; in
                            // that case data is empty and nothing is added.
                            adapterRecyclerPlayer.addAll(data);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only logs and shows a toast while the fragment is
                // attached; the list is left as it is.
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

                HashMap headers = new HashMap();
                // Each request from this method carries the X-API-KEY header, added when Volley
                // builds the request.
                headers.put("X-API-KEY", "YOUR_API_KEY");

                //Here you can put any other headers

                return headers;

            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

    }

    /**
     * Fetches the next page starting from the adapter's current item count and appends it; the
     * scroll listener always calls it with an empty cari.
     */
    private void loadData(String cari) {
        adapterRecyclerPlayer.setLoading(true);

        final List<DataPlayer> data = new ArrayList<>();
        // With 20 items loaded, last is 19, and that value is sent as the s offset.
        int last = adapterRecyclerPlayer.getItemCount() - 1;

        if (!cari.matches(""))
        {
            url = "";
            if (sessionManager.is_login() && akses.matches("CLUB"))
            {

                // Unlike initData, these URLs send umur directly as u instead of a t value derived
                // through mdl.getTahun.
                url = "https://league-service.example/v2/pemain?c="+nohp+"&u="+umur+"&s=" + last + "&l=" + PAGE_SIZE +
                        "&q=" + cari;
            }
            else
            {
                url = "https://league-service.example/v2/pemain?u="+umur+"&s=" + last + "&l=" + PAGE_SIZE +
                        "&q=" + cari;
            }
        }
        else
        {
            url = "";
            if (sessionManager.is_login() && akses.matches("CLUB"))
            {

                url = "https://league-service.example/v2/pemain?c="+nohp+"&u="+umur+"&s=" + last + "&l=" + PAGE_SIZE;
            }
            else
            {
                url = "https://league-service.example/v2/pemain?u="+umur+"&s=" + last + "&l=" + PAGE_SIZE;
            }
        }

        // Creating volley request obj
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Cleared before parsing, so the next scroll can trigger another page even
                        // if this body turns out malformed.
                        isLoading = false;
                        Log.d(TAG, "Response: " + response.toString());


                        try {
                            JSONObject object = new JSONObject(response);
                            String status = object.getString("status");
                            if (status.matches("true"))
                            {

                                JSONArray json = object.getJSONArray("result");
                                int lstPlayer;
                                // Here the page size is judged from the returned array's length,
                                // so 12 entries adds 12 rows, turns loading off and marks the last
                                // page.
                                if (json.length() >= PAGE_SIZE){
                                    lstPlayer = PAGE_SIZE;
                                }else {
                                    lstPlayer = json.length();
                                    adapterRecyclerPlayer.setLoading(false);
                                    isLastPage = true;
                                }

                                for (int i = 0; i < lstPlayer; i++) {

                                    try {

                                        JSONObject lsJson = json.getJSONObject(i);

                                        // Parsing json

                                        DataPlayer dataPlayer = new DataPlayer();
                                        dataPlayer.setId(lsJson.getString("id"));
                                        dataPlayer.setKetua_club(lsJson.getString("ketua_club"));
                                        dataPlayer.setNik(lsJson.getString("nik"));
                                        dataPlayer.setNama_club(lsJson.getString("nama_club"));
                                        dataPlayer.setNo_reg_pemain(lsJson.getString("no_reg_pemain"));
                                        dataPlayer.setNama_pemain(lsJson.getString("nama_pemain"));
                                        dataPlayer.setNisn(lsJson.getString("nisn"));
                                        dataPlayer.setTempat_lahir(lsJson.getString("tempat_lahir"));
                                        dataPlayer.setTanggal_lahir(lsJson.getString("tanggal_lahir"));
                                        dataPlayer.setTahun_lahir(lsJson.getString("tahun_lahir"));
                                        dataPlayer.setAlamat(lsJson.getString("kota") + ", " + lsJson.getString("provinsi"));
                                        dataPlayer.setKota(lsJson.getString("kota"));
                                        dataPlayer.setNama_orangtua(lsJson.getString("nama_orangtua"));
                                        dataPlayer.setNo_hp(lsJson.getString("no_hp"));
                                        dataPlayer.setFoto(lsJson.getString("fotolink"));
                                        dataPlayer.setFoto_akte(lsJson.getString("foto_akte"));
                                        dataPlayer.setTanggal_daftar(lsJson.getString("tanggal_daftar"));
                                        dataPlayer.setNo_urut(lsJson.getString("no_urut"));

                                        data.add(dataPlayer);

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
                            // addAll appends, so earlier pages stay in the list.
                            adapterRecyclerPlayer.addAll(data);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Cleared on failure too; without this, isLoading would stay true and scrolling
                // would never request another page.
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

                HashMap headers = new HashMap();
                headers.put("X-API-KEY", "YOUR_API_KEY");

                //Here you can put any other headers

                return headers;

            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

    }


    // Loads the next page once the list is scrolled to its end
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // These three values come from the shared linearLayoutManager, so they describe
            // recPlayer's attached children and adapter size.
            final int visibleItemCount = linearLayoutManager.getChildCount();
            final int totalItemCount = linearLayoutManager.getItemCount();
            final int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            if (!isLoading && !isLastPage){
                // With 20 items, first visible position 14 and 6 visible children, 14 + 6 >= 20
                // holds and a load starts; the PAGE_SIZE check keeps a short first page, such as
                // the single placeholder row, from ever paging.
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount &&  firstVisibleItemPosition >= 0
                        && totalItemCount >= PAGE_SIZE) {
                    // Set before the delayed post so that scroll events during the one-second wait
                    // do not schedule duplicate loads.
                    isLoading = true;
                    // The no-argument Handler binds to the current thread's looper, which is the
                    // main thread in onScrolled, so loadData runs there 1000 ms later.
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
     * Called once from onViewCreated after initData; the adapter already exists by then, so the
     * click listener is set on the instance that receives the data.
     */
    private void initListener(){
        adapterRecyclerPlayer.setOnItemClickListener(new AdapterRecyclerPlayer.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The placeholder row is recognised only by its nama_pemain text, so a real entry
                // with that exact name would also open AddPlayerActivity.
                if (adapterRecyclerPlayer.getNamaPemain(position).matches("TAMBAH PEMAIN"))
                {
                    Intent intent = new Intent(getActivity(), AddPlayerActivity.class);
                    startActivity(intent);
                }
                else
                {
                    String tampil;
                    // TAMPIL is "1" only for a logged-in CLUB session and "0" otherwise; the value
                    // is passed as a string.
                    if (sessionManager.is_login() && akses.matches("CLUB"))
                    {
                        tampil = "1";
                    }
                    else
                    {
                        tampil = "0";
                    }
                    Intent intent = new Intent(getActivity(), DetailPlayerActivity.class);
                    intent.putExtra("TAMPIL", tampil);
                    intent.putExtra("NISN", adapterRecyclerPlayer.getNisn(position));
                    intent.putExtra("ID", adapterRecyclerPlayer.getIdPemain(position));
                    intent.putExtra("UMUR", umur);
                    intent.putExtra("FOTO", adapterRecyclerPlayer.getFoto(position));
                    intent.putExtra("NAMAPEMAIN", adapterRecyclerPlayer.getNamaPemain(position));
                    intent.putExtra("KLUB", adapterRecyclerPlayer.getNamaClub(position));
                    // TTL joins tempat_lahir and tanggal_lahir with ", ", for example "A" and "B"
                    // give "A, B".
                    intent.putExtra("TTL", adapterRecyclerPlayer.getTempatLahir(position) + ", " + adapterRecyclerPlayer.getTanggalLahir(position));
                    intent.putExtra("ALAMAT", adapterRecyclerPlayer.getAlamat(position));
                    intent.putExtra("NOHP", adapterRecyclerPlayer.getNoRegPemain(position));
                    startActivity(intent);
                }


            }
        });
    }
}
