/*
 * Shows a paged news list in a RecyclerView. initData fetches the first page when the view is
 * created, and loadData fetches each later page when the scroll listener sees the last row on
 * screen. Both send Volley GET requests, turn the JSON replies into DataNews items and append them
 * to one shared adapter. Paging state lives in fields shared by the listener and both loaders:
 * isLoading blocks overlapping fetches, isLastPage stops paging after a short page, and
 * PAGE_LENGTH holds the row count from the first reply. Tapping a row opens a detail screen filled
 * with that row's fields.
 */
package com.dravotro.app.menuberita;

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
import com.dravotro.app.DetailNewsActivity;
import com.dravotro.app.MenuActivity;
import com.dravotro.app.R;
import com.dravotro.app.adapter.AdapterRecyclerNews;
import com.dravotro.app.data.DataNews;
import com.dravotro.app.util.AppController;
import com.dravotro.app.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsBeritaFragment extends Fragment {

    SessionManager sessionManager;

    String nohp;

    // Json Object request
    String tag_json_obj = "json_obj_req";
    /**
     * Rebuilt by each initData and loadData call before its request is made; a Volley request
     * keeps the URL it was built with, so overwriting this field later does not change a queued
     * request.
     */
    String url;
    private static final String TAG = MenuActivity.class.getSimpleName();
    protected Context context;

    TextView txtTambah;

    private RecyclerView recNews;
    private LinearLayoutManager linearLayoutManager;
    private AdapterRecyclerNews adapterRecyclerNews;
    /**
     * Sent as the l parameter and the most items taken from one reply; the scroll listener also
     * pages only once at least this many items are loaded.
     */
    private int PAGE_SIZE = 10;
    /**
     * Row count read from rows in the first-page reply; it stays 0 until that reply parses, and
     * loadData stops fetching once its offset equals it.
     */
    private int PAGE_LENGTH = 0;
    /**
     * Set only by loadData when a page returns fewer than PAGE_SIZE items and never reset, so
     * paging ends for this fragment instance.
     */
    private boolean isLastPage = false;
    /**
     * Set by the scroll listener and cleared in loadData's success, error and no-request paths.
     */
    private boolean isLoading = false;
    String umur = "8";

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sessionManager = new SessionManager(getActivity());
        // The phone number is stored in the user details under key_no_hp.
        HashMap<String, String> user = sessionManager.getUserDetails();
        nohp = user.get("key_no_hp");

        txtTambah = view.findViewById(R.id.txtTambah);

        recNews = view.findViewById(R.id.recNews);

        linearLayoutManager = new LinearLayoutManager(context);
        // The adapter must exist before initData runs, because both loaders call setLoading and
        // addAll on it.
        adapterRecyclerNews = new AdapterRecyclerNews();
        recNews.setLayoutManager(linearLayoutManager);
        recNews.setAdapter(adapterRecyclerNews);
        recNews.addOnScrollListener(recyclerViewOnScrollListener);

        // Loads the first page with no search term; initListener then wires row taps on the same
        // adapter.
        initData("");
        initListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_tab, null);
    }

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

            // isLoading stops repeated onScrolled calls from queuing more fetches while one is
            // pending, and isLastPage ends paging for good.
            if (!isLoading && !isLastPage) {
                // Example: 10 items, first visible at 4, 6 children laid out gives 4 + 6 = 10 >=
                // 10, so a page is requested. The first position is -1 when nothing is laid out,
                // and the PAGE_SIZE check keeps a first page shorter than 10 rows from triggering
                // paging.
                if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount)
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= PAGE_SIZE) {
                    // Set before the delay so scroll events during the one-second wait do not post
                    // another load.
                    isLoading = true;
                    // The no-argument Handler posts to the looper of the calling thread, which is
                    // the UI thread where scroll callbacks run; loadData runs about 1000 ms later.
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
     * Fetches the first page at offset s=0 and appends it to the adapter; a non-empty cari is
     * added as the q search parameter.
     */
    private void initData(String cari) {
        final List<DataNews> dataNewsList = new ArrayList<>();
        // Marks the adapter as loading before the request; the reply turns this off only when the
        // row count is no larger than one page.
        adapterRecyclerNews.setLoading(true);

        // matches("") is a regex test that is true only for the empty string, so any non-empty
        // cari adds q.
        if(!cari.matches("")) {
            url = "https://cup.example/v2/berita?k=berita&s=0&l="+PAGE_SIZE+"&q="+cari;
        }else{
            url = "https://cup.example/v2/berita?k=berita&s=0&l="+PAGE_SIZE;
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "Response: " + response.toString());

                        try {
                            JSONObject jsonOBJ = new JSONObject(response);

                            // Items are read only when status is exactly the string true; for any
                            // other status an empty list is still passed to addAll below.
                            if(jsonOBJ.getString("status").matches("true")) {

                                JSONArray jArray = jsonOBJ.getJSONArray("result");

                                PAGE_LENGTH = Integer.valueOf(jsonOBJ.getString("rows"));

                                int ambildata = 0;

                                // ambildata is the smaller of rows and PAGE_SIZE. Example: rows 25
                                // takes 10 items and leaves loading on; rows 4 takes 4 and turns
                                // loading off at once.
                                if(PAGE_LENGTH >= PAGE_SIZE){
                                    ambildata = PAGE_SIZE;
                                }else{
                                    ambildata = PAGE_LENGTH;
                                    adapterRecyclerNews.setLoading(false);
                                }

                                // With zero rows the list is hidden and txtTambah is shown, and
                                // one placeholder whose id is TAMBAH is added; the click handler
                                // ignores that id.
                                if(ambildata == 0){
                                    recNews.setVisibility(View.GONE);
                                    DataNews dataNews = new DataNews();
                                    dataNews.setId_post("TAMBAH");
                                    dataNews.setId_user("");
                                    dataNews.setJudul("");
                                    dataNews.setIsi("");
                                    dataNews.setGambar_link("");
                                    dataNews.setGambar("");
                                    dataNews.setFilelink("");
                                    dataNews.setFile("");
                                    dataNews.setId_kategori("");
                                    dataNews.setKategori("");
                                    dataNews.setTanggal("");
                                    dataNewsList.add(dataNews);
                                    txtTambah.setVisibility(View.VISIBLE);
                                }else{
                                    recNews.setVisibility(View.VISIBLE);
                                    txtTambah.setVisibility(View.GONE);
                                    // Each item is parsed on its own, so one bad object shows a
                                    // toast and is skipped while the others are still added.
                                    for (int i = 0; i < ambildata; i++) {
                                        try {
                                            JSONObject datanews = jArray.getJSONObject(i);
                                            DataNews dataNews = new DataNews();
                                            dataNews.setId_post(datanews.getString("id"));
                                            dataNews.setId_user(datanews.getString("id_user"));
                                            dataNews.setNama(datanews.getString("nama"));
                                            dataNews.setJudul(datanews.getString("judul"));
                                            dataNews.setIsi(datanews.getString("isi"));
                                            dataNews.setGambar_link(datanews.getString("gambarlink"));
                                            dataNews.setKategori(datanews.getString("kategori"));
                                            dataNews.setTanggal(datanews.getString("tanggal"));
                                            dataNewsList.add(dataNews);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            if (getActivity() != null) {
                                                Toast.makeText(getActivity(), "Error Message", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }

                                // Covers a row count exactly equal to PAGE_SIZE, which the branch
                                // above left loading. Example: rows 10 takes 10 items, and loading
                                // is turned off here.
                                if(PAGE_LENGTH <= PAGE_SIZE){
                                    adapterRecyclerNews.setLoading(false);
                                }
                            }
                            // Reached for both status outcomes. A reply that is not valid JSON, or
                            // lacks status, result or rows, skips this and only prints the stack
                            // trace.
                            adapterRecyclerNews.addAll(dataNewsList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),"Error Message", Toast.LENGTH_LONG).show();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

            /**
             * Passing some request headers
             * */
            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("X-API-KEY", "YOUR_API_KEY");
                return headers;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Fetches the page that starts at the adapter's item count minus one and appends it; it is
     * called only from the scroll listener after its one-second delay.
     */
    private void loadData(String cari) {
        adapterRecyclerNews.setLoading(true);
        final List<DataNews> dataNewsList = new ArrayList<>();

        // Item count, minus the footer row, gives the start offset; with 10 items loaded, s=10.
        int skrg = adapterRecyclerNews.getItemCount() - 1;

        if(!cari.matches("")) {
            url = "https://news.example/api/berita?k=berita&s="+skrg+"&l="+PAGE_SIZE+"&q="+cari;
        }else{
            url = "https://news.example/api/berita?k=berita&s="+skrg+"&l="+PAGE_SIZE;
        }

        // When the offset already equals the first reply's rows count, no request is sent and
        // isLoading is cleared so the listener may check again. Example: rows 20 with offset 20
        // sends nothing.
        if(skrg != PAGE_LENGTH) {

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // Cleared first so paging unlocks even if the parsing below fails.
                            isLoading = false;
                            Log.d(TAG, "Response: " + response.toString());

                            try {
                                JSONObject jsonOBJ = new JSONObject(response);

                                if(jsonOBJ.getString("status").matches("true")) {

                                    JSONArray jArray = jsonOBJ.getJSONArray("result");

                                    int ambildata = 0;

                                    // ambildata is the smaller of the array length and PAGE_SIZE.
                                    // A short page of 7 items takes all 7, turns loading off and
                                    // sets isLastPage; a full page of 10 keeps paging.
                                    if(jArray.length() >= PAGE_SIZE){
                                        ambildata = PAGE_SIZE;
                                    }else{
                                        ambildata = jArray.length();
                                        adapterRecyclerNews.setLoading(false);
                                        isLastPage = true;
                                    }

                                    // Reads each item's fields, including gambar, filelink, file
                                    // and id_kategori; an item missing any of them is skipped with
                                    // a toast.
                                    for (int i = 0; i < ambildata; i++) {
                                        try {
                                            JSONObject datanews = jArray.getJSONObject(i);
                                            DataNews dataNews = new DataNews();
                                            dataNews.setId_post(datanews.getString("id_post"));
                                            dataNews.setId_user(datanews.getString("id_user"));
                                            dataNews.setNama(datanews.getString("nama"));
                                            dataNews.setJudul(datanews.getString("judul"));
                                            dataNews.setIsi(datanews.getString("isi"));
                                            dataNews.setGambar_link(datanews.getString("gambarlink"));
                                            dataNews.setGambar(datanews.getString("gambar"));
                                            dataNews.setFilelink(datanews.getString("filelink"));
                                            dataNews.setFile(datanews.getString("file"));
                                            dataNews.setId_kategori(datanews.getString("id_kategori"));
                                            dataNews.setKategori(datanews.getString("kategori"));
                                            dataNews.setTanggal(datanews.getString("tanggal"));
                                            dataNewsList.add(dataNews);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            if (getActivity() != null) {
                                                Toast.makeText(getActivity(), "Error Message", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                                // Appends after any earlier pages; an empty list is passed when
                                // status is not true.
                                adapterRecyclerNews.addAll(dataNewsList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Cleared on failure too, so the next scroll to the bottom retries the same
                    // offset, since the item count has not changed.
                    isLoading = false;
                    Log.e(TAG, "Error: " + error.getMessage());
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(),"Error Message", Toast.LENGTH_LONG).show();
                    }
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    return params;
                }

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("X-API-KEY", "YOUR_API_KEY");
                    return headers;
                }
            };

            AppController.getInstance().addToRequestQueue(stringRequest, tag_json_obj);
        } else {
            isLoading = false;
        }
    }

    /**
     * Opens DetailNewsActivity for the tapped row, passing its title, date, category, author name,
     * body and image link as string extras read from the adapter.
     */
    private void initListener() {
        //tombol adapter Ditekan single
        adapterRecyclerNews.setOnItemClickListener(new AdapterRecyclerNews.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // Skips the TAMBAH placeholder added when the first reply has zero rows; matches
                // works as an exact comparison here because the pattern has no regex
                // metacharacters.
                if (!adapterRecyclerNews.getIdPost(position).matches("TAMBAH")) {
                    Intent berita = new Intent(getActivity(), DetailNewsActivity.class);
                    berita.putExtra("JUDUL",adapterRecyclerNews.getJudul(position));
                    berita.putExtra("TANGGAL",adapterRecyclerNews.getTanggal(position));
                    berita.putExtra("KATEGORI",adapterRecyclerNews.getKategori(position));
                    berita.putExtra("PENULIS",adapterRecyclerNews.getNama(position));
                    berita.putExtra("DESKRIPSI",adapterRecyclerNews.getIsi(position));
                    berita.putExtra("GAMBAR",adapterRecyclerNews.getGambarLink(position));
                    startActivity(berita);
                }

            }
        });
    }
}
