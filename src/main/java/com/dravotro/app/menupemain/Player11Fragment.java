/*
 * Shows a paged list of player records, fetched as JSON from a web service, in a RecyclerView.
 * onViewCreated reads the session's phone number and status, wires the adapter, scroll listener
 * and add button, then calls initData for the first page and initListener for row taps. initData
 * asks for offset 0 and either fills the adapter or, when the row count is zero, inserts a single
 * placeholder row. The scroll listener later calls loadData, which asks for the next page from the
 * adapter's current count and appends it. The isLoading and isLastPage flags, the static url and
 * PAGE_SIZE are shared by the two loaders and the listener.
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

public class Player11Fragment extends Fragment {

    /**
     * The tag is taken from MenuActivity, so log lines from this fragment appear under that
     * activity's name.
     */
    private static final String TAG = MenuActivity.class.getSimpleName();
    /**
     * Static, so one value is shared by every instance; initData and loadData overwrite it with a
     * full query URL before each request.
     */
    private static String url = "https://players.example/v2/pemain";
    private RecyclerView recPlayer;
    private LinearLayoutManager linearLayoutManager;
    private AdapterRecyclerPlayer adapterRecyclerPlayer;
    TextView txtTambah;
    /**
     * Both are filled from the session in onViewCreated. akses decides whether the c parameter is
     * added and which TAMPIL value the detail screen gets.
     */
    String akses, nohp;
    SessionManager sessionManager;
    String tag_json_obj = "json_obj_req";
    /**
     * Sent as the l query parameter and used as the cap on results copied per response. It is also
     * the minimum item count before scrolling can trigger another fetch.
     */
    private int PAGE_SIZE = 20;
    /**
     * Holds the "rows" value from the latest initData response, which decides how many first-page
     * entries are read.
     */
    private int PAGE_LENGTH = 0;
    /**
     * Set only by loadData, when a page returns fewer than PAGE_SIZE results; after that, the
     * scroll listener stops requesting.
     */
    private boolean isLastPage = false;
    /**
     * Set by the scroll listener and cleared by both loadData callbacks, so only one next-page
     * request is pending at a time.
     */
    private boolean isLoading = false;
    protected Context context;

    /**
     * Sent as-is as the u parameter by loadData, converted through Module.getTahun for the t
     * parameter in initData, and passed to the detail screen as UMUR.
     */
    String umur = "11";
    Module mdl = new Module();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The session must be read before initData and initListener run, because both use akses
        // and nohp.
        sessionManager = new SessionManager(getActivity());
        HashMap<String, String> user = sessionManager.getUserDetails();
        nohp = user.get("key_no_hp");
        akses = user.get("key_status");

        txtTambah = view.findViewById(R.id.txtTambah);

        recPlayer = view.findViewById(R.id.recPlayer);

        linearLayoutManager = new LinearLayoutManager(this.context);
        adapterRecyclerPlayer = new AdapterRecyclerPlayer();
        recPlayer.setLayoutManager(linearLayoutManager);
        recPlayer.setAdapter(adapterRecyclerPlayer);
        // The scroll listener is attached before the first load, but it does nothing until the
        // list holds at least PAGE_SIZE items.
        recPlayer.addOnScrollListener(recyclerViewOnScrollListener);

        txtTambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddPlayerActivity.class);
                startActivity(intent);
            }
        });

        // An empty string means no search term, so initData builds the URL without the q
        // parameter.
        initData(""); // Load data
        initListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the inflated view has no parent, so layout_ attributes on the layout's
        // root are not resolved against the container.
        return inflater.inflate(R.layout.fragment_player_tab, null);
    }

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
                // Fires when the last item is on screen and the list is at least one page long.
                // For example, with 20 items, first visible position 12 and 8 visible children, 12
                // + 8 = 20 >= 20, so a fetch is scheduled.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= PAGE_SIZE) {
                    // The flag is set before the delayed post so that further scroll events during
                    // the one-second wait do not schedule more loads.
                    isLoading = true;

                    // onScrolled runs on the main thread, so the no-argument Handler posts back to
                    // it and loadData starts about 1000 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Next pages are always requested without a search term.
                            loadData("");
                        }
                    }, 1000);
                }
            }
        }
    };

    /**
     * Requests the first page at offset s=0 and fills the adapter, or adds the placeholder row
     * when nothing is returned.
     */
    private void initData(String cari) {
        final List<DataPlayer> dataPlayerList = new ArrayList<>();
        // Turns the adapter's loading state on; it is turned off below once the row count shows no
        // further page.
        adapterRecyclerPlayer.setLoading(true);

        // matches("") is true only for the empty string, so any non-empty cari adds the q
        // parameter.
        if(!cari.matches("")) {
            url = "";
            // A logged-in session whose status is exactly CLUB adds c with the session phone
            // number. Other sessions send only t, s and l.
            if (sessionManager.is_login() && akses.matches("CLUB")) {
                url = "https://players.example/v2/pemain?c=" + nohp + "&t=" + mdl.getTahun(Integer.valueOf(umur)) + "&s=0&l=" + PAGE_SIZE + "&q=" + cari;
            } else {
                url = "https://players.example/v2/pemain?t=" + mdl.getTahun(Integer.valueOf(umur)) + "&s=0&l=" + PAGE_SIZE + "&q=" + cari;
            }
        } else {
            url = "";
            if (sessionManager.is_login() && akses.matches("CLUB")) {
                url = "https://players.example/v2/pemain?c=" + nohp + "&t=" + mdl.getTahun(Integer.valueOf(umur)) + "&s=0&l=" + PAGE_SIZE;
            } else {
                url = "https://players.example/v2/pemain?t=" + mdl.getTahun(Integer.valueOf(umur)) + "&s=0&l=" + PAGE_SIZE;
            }
        }

        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Response: " + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // The status field is compared as the text "true"; any other value skips
                    // parsing, and an empty list is added.
                    if (status.matches("true")) {
                        JSONArray array = jsonObject.getJSONArray("result");
                        PAGE_LENGTH = Integer.valueOf(jsonObject.getString("rows"));
                        int page_length;
                        // page_length comes from the rows count, not from the array length. For
                        // example, 35 rows copy 20 entries and keep loading on, while 7 rows copy
                        // 7 and turn it off.
                        if (PAGE_LENGTH >= PAGE_SIZE) {
                            page_length = PAGE_SIZE;
                        } else {
                            page_length = PAGE_LENGTH;
                            adapterRecyclerPlayer.setLoading(false);
                        }

                        // With zero rows, one placeholder entry named "TAMBAH PEMAIN" is added and
                        // txtTambah is shown. initListener opens AddPlayerActivity when that name
                        // is tapped.
                        if (page_length == 0) {
                            recPlayer.setVisibility(View.GONE);

                            DataPlayer data = new DataPlayer();
                            data.setId("");
                            data.setKetua_club("");
                            data.setNik("");
                            data.setNama_club("Klik untuk menambah data pemain");
                            data.setNo_reg_pemain("");
                            // This exact name is the marker that the item click listener checks.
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
                            dataPlayerList.add(data);

                            txtTambah.setVisibility(View.VISIBLE);
                        } else {
                            recPlayer.setVisibility(View.VISIBLE);
                            txtTambah.setVisibility(View.GONE);

                            // Indexes up to page_length, so if the array holds fewer entries than
                            // rows says, the missing indexes throw and fall into the catch below.
                            for (int i = 0; i < page_length; i++) {
                                JSONObject objData = null;
                                try {
                                    objData = array.getJSONObject(i);

                                    DataPlayer data = new DataPlayer();
                                    data.setId(objData.getString("id"));
                                    data.setKetua_club(objData.getString("ketua_club"));
                                    data.setNik(objData.getString("nik"));
                                    data.setNama_club(objData.getString("nama_club"));
                                    data.setNo_reg_pemain(objData.getString("no_reg_pemain"));
                                    data.setNama_pemain(objData.getString("nama_pemain"));
                                    data.setNisn(objData.getString("nisn"));
                                    data.setTempat_lahir(objData.getString("tempat_lahir"));
                                    data.setTanggal_lahir(objData.getString("tanggal_lahir"));
                                    data.setTahun_lahir(objData.getString("tahun_lahir"));
                                    // The address is built from the kota and provinsi fields
                                    // joined with ", ", while kota is also stored on its own.
                                    data.setAlamat(objData.getString("kota") + ", " + objData.getString("provinsi"));
                                    data.setKota(objData.getString("kota"));
                                    data.setNama_orangtua(objData.getString("nama_orangtua"));
                                    data.setNo_hp(objData.getString("no_hp"));
                                    // The photo is read from the fotolink key.
                                    data.setFoto(objData.getString("fotolink"));
                                    data.setFoto_akte(objData.getString("foto_akte"));
                                    data.setTanggal_daftar(objData.getString("tanggal_daftar"));
                                    data.setNo_urut(objData.getString("no_urut"));
                                    dataPlayerList.add(data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), "Error Message", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }


                        // Also covers exactly PAGE_SIZE rows. For example, 20 rows turn loading
                        // off here, while 21 rows keep it on for the next page.
                        if (PAGE_LENGTH <= PAGE_SIZE) {
                            adapterRecyclerPlayer.setLoading(false);
                        }
                    }
                    // Runs even when status is not "true", in which case the list is empty and
                    // nothing changes on screen.
                    adapterRecyclerPlayer.addAll(dataPlayerList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                // getActivity() is null once the fragment has detached, so the toast is shown only
                // while an activity is attached.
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
                // Every request carries this X-API-KEY header.
                headers.put("X-API-KEY", "YOUR_API_KEY");
                return headers;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);

    }

    /**
     * Fetches the page after the items already shown and appends it to the adapter.
     */
    private void loadData(String cari) {
        final List<DataPlayer> dataPlayerList = new ArrayList<>();
        adapterRecyclerPlayer.setLoading(true);
        // The offset is the adapter's item count minus one; for example, 20 items give s=19.
        int offset = adapterRecyclerPlayer.getItemCount() - 1;

        if(!cari.matches("")) {
            url = "";
            if (sessionManager.is_login() && akses.matches("CLUB")) {
                // Unlike initData, next pages send umur directly as u instead of the converted t
                // value.
                url = "https://players.example/v2/pemain?c=" + nohp + "&u=" + umur + "&s=" + offset + "&l=" + PAGE_SIZE + "&q=" + cari;
            } else {
                url = "https://players.example/v2/pemain?u=" + umur + "&s=" + offset + "&l=" + PAGE_SIZE + "&q=" + cari;
            }
        } else {
            url = "";
            if (sessionManager.is_login() && akses.matches("CLUB")) {
                url = "https://players.example/v2/pemain?c=" + nohp + "&u=" + umur + "&s=" + offset + "&l=" + PAGE_SIZE;
            } else {
                url = "https://players.example/v2/pemain?u=" + umur + "&s=" + offset + "&l=" + PAGE_SIZE;
            }
        }

        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Cleared first, on any response, so a later scroll can fetch again even if
                // parsing below fails.
                isLoading = false;
                Log.d(TAG, "Response: " + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.matches("true")) {
                        JSONArray array = jsonObject.getJSONArray("result");
                        int page_length;

                        // Here the page size comes from the array length. For example, 20 results
                        // keep paging open, while 12 results mark the last page and stop further
                        // scroll loads.
                        if (array.length() >= PAGE_SIZE) {
                            page_length = PAGE_SIZE;
                        } else {
                            page_length = array.length();
                            adapterRecyclerPlayer.setLoading(false);
                            isLastPage = true;
                        }

                        for (int i = 0; i < page_length; i++) {
                            JSONObject objData = null;
                            try {
                                objData = array.getJSONObject(i);

                                DataPlayer data = new DataPlayer();
                                data.setId(objData.getString("id"));
                                data.setKetua_club(objData.getString("ketua_club"));
                                data.setNik(objData.getString("nik"));
                                data.setNama_club(objData.getString("nama_club"));
                                data.setNo_reg_pemain(objData.getString("no_reg_pemain"));
                                data.setNama_pemain(objData.getString("nama_pemain"));
                                data.setNisn(objData.getString("nisn"));
                                data.setTempat_lahir(objData.getString("tempat_lahir"));
                                data.setTanggal_lahir(objData.getString("tanggal_lahir"));
                                data.setTahun_lahir(objData.getString("tahun_lahir"));
                                data.setAlamat(objData.getString("kota") + ", " + objData.getString("provinsi"));
                                data.setKota(objData.getString("kota"));
                                data.setNama_orangtua(objData.getString("nama_orangtua"));
                                data.setNo_hp(objData.getString("no_hp"));
                                data.setFoto(objData.getString("fotolink"));
                                data.setFoto_akte(objData.getString("foto_akte"));
                                data.setTanggal_daftar(objData.getString("tanggal_daftar"));
                                data.setNo_urut(objData.getString("no_urut"));

                                dataPlayerList.add(data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "Error Message", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    // Appends to the existing items instead of replacing them; when status is not
                    // "true", an empty list is added.
                    adapterRecyclerPlayer.addAll(dataPlayerList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing the flag on error lets a later scroll retry the same offset, since
                // isLastPage is unchanged.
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

        // Queued with the same tag as the first-page request.
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);

    }

    /**
     * Sets the row tap handler, which either opens the add screen for the placeholder row or opens
     * the detail screen for a player.
     */
    private void initListener() {

        adapterRecyclerPlayer.setOnItemClickListener(new AdapterRecyclerPlayer.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The placeholder row is recognised only by its name, so a real player with that
                // exact name would also open the add screen.
                if (adapterRecyclerPlayer.getNamaPemain(position).matches("TAMBAH PEMAIN")) {
                    Intent intent = new Intent(getActivity(), AddPlayerActivity.class);
                    startActivity(intent);
                } else {
                    String dtTampil;

                    // TAMPIL is "1" for a logged-in CLUB session and "0" otherwise, using the same
                    // test that chooses the c parameter.
                    if (sessionManager.is_login() && akses.matches("CLUB")) {
                        dtTampil = "1";
                    } else {
                        dtTampil = "0";
                    }

                    Intent intent = new Intent(getActivity(), DetailPlayerActivity.class);
                    intent.putExtra("TAMPIL", dtTampil);
                    // Every extra is read from the adapter at the tapped position, so it matches
                    // the row as currently listed.
                    intent.putExtra("NISN", adapterRecyclerPlayer.getNisn(position));
                    intent.putExtra("ID", adapterRecyclerPlayer.getIdPemain(position));
                    intent.putExtra("UMUR",umur);
                    intent.putExtra("FOTO", adapterRecyclerPlayer.getFoto(position));
                    intent.putExtra("NAMAPEMAIN", adapterRecyclerPlayer.getNamaPemain(position));
                    intent.putExtra("KLUB", adapterRecyclerPlayer.getNamaClub(position));
                    // TTL joins the birthplace and birth date with ", ".
                    intent.putExtra("TTL", adapterRecyclerPlayer.getTempatLahir(position) + ", " + adapterRecyclerPlayer.getTanggalLahir(position));
                    intent.putExtra("ALAMAT", adapterRecyclerPlayer.getAlamat(position));
                    // The NOHP extra carries the value from getNoRegPemain for this row.
                    intent.putExtra("NOHP", adapterRecyclerPlayer.getNoRegPemain(position));
                    startActivity(intent);
                }

            }
        });
    }
}
