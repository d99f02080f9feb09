/*
 * Shows a paged list of news articles fetched as JSON over Volley in a RecyclerView. onViewCreated
 * reads the user's phone number from the session, wires the adapter and scroll listener, then
 * calls initData for the first page and initListener for row clicks. Each response is parsed into
 * DataNews objects and appended to the adapter with addAll. When the last row scrolls into view,
 * the scroll listener calls loadData after a one-second delay, and the isLoading and isLastPage
 * flags keep it from starting overlapping or needless requests. An empty first page shows a
 * placeholder row and the txtTambah text instead of articles.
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

public class NewsArtikelFragment extends Fragment {
    /**
     * Tag for the Log calls in both request callbacks.
     */
    private static final String TAG = MenuActivity.class.getSimpleName();
    /**
     * Tag that every request from this fragment is queued under.
     */
    String tag_json_obj = "json_obj_req";

    SessionManager sessionManager;
    protected Context context;
    private RecyclerView recNews;

    private LinearLayoutManager linearLayoutManager;
    private AdapterRecyclerNews adapterRecyclerNews;
    TextView txtTambah;
    String nohp;

    /**
     * Page size: sent as the l parameter, the cap on rows parsed from one response, and the
     * minimum list length before scroll paging starts.
     */
    private int PAGE_SIZE = 10;
    /**
     * Total row count from the first page's "rows" field; loadData stops requesting once its
     * offset equals it.
     */
    private int PAGE_LENGTH = 0;
    /**
     * Set when a later page returns fewer than PAGE_SIZE rows; nothing in this class clears it, so
     * paging then stops for the fragment's life.
     */
    private boolean isLastPage = false;
    /**
     * True from the moment the scroll listener schedules a load until that load's response or
     * error arrives.
     */
    private boolean isLoading = false;
    /**
     * Shared by initData and loadData; each call overwrites it before building its request.
     */
    String url;
    String umur= "8";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_news_tab, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sessionManager = new SessionManager(getActivity());
        HashMap<String, String> user = sessionManager.getUserDetails();
        // HashMap.get returns null when the session has no "key_no_hp" entry.
        nohp = user.get("key_no_hp");

        txtTambah = view.findViewById(R.id.txtTambah);

        recNews = view.findViewById(R.id.recNews);

        linearLayoutManager = new LinearLayoutManager(context);
        adapterRecyclerNews = new AdapterRecyclerNews();
        recNews.setLayoutManager(linearLayoutManager);
        recNews.setAdapter(adapterRecyclerNews);

        // Registered before the first load so paging can start as soon as that page fills the
        // list.
        recNews.addOnScrollListener(recyclerViewOnScrollListener);

        initData("");
        initListener();
    }

    private void initData(String cari) {
        final List<DataNews> dataNewsList = new ArrayList<>();
        // Left on when the first page is a full page so more can follow; cleared below when the
        // first page is also the last.
        adapterRecyclerNews.setLoading(true);

        // matches("") is true only for the empty string, so any non-empty search text is sent as
        // the q parameter. It is not URL-encoded.
        if(!cari.matches("")) {
            // The first page always starts at offset s=0.
            url = "https://news-portal.example/v2/berita?k=artikel&s=0&l="+PAGE_SIZE+"&q="+cari;
        } else {
            url = "https://news-portal.example/v2/berita?k=artikel&s=0&l="+PAGE_SIZE;
        }

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Response: " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String success = jsonObject.getString("status");

                    // Any status other than the string "true" skips parsing, and an empty list is
                    // then added.
                    if (success.matches("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        int itemCount;
                        PAGE_LENGTH = Integer.valueOf(jsonObject.getString("rows"));

                        // With rows=25, itemCount is 10 and loading stays on; with rows=4,
                        // itemCount is 4 and loading is switched off here.
                        if (PAGE_LENGTH >= PAGE_SIZE) {
                            itemCount = PAGE_SIZE;
                        } else {
                            itemCount = PAGE_LENGTH;
                            adapterRecyclerNews.setLoading(false);
                        }

                        // A zero row count hides the list, shows txtTambah, and adds one
                        // placeholder whose id "TAMBAH" makes initListener ignore clicks on it.
                        if (itemCount == 0) {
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
                        } else {
                            recNews.setVisibility(View.VISIBLE);
                            txtTambah.setVisibility(View.GONE);
                            // Rows are read by index up to itemCount, which comes from "rows"
                            // rather than the array length; an index past the array's end throws
                            // JSONException, caught below for that row alone.
                            for (int i = 0; i < itemCount; i++) {
                                try {
                                    JSONObject data = jsonArray.getJSONObject(i);

                                    DataNews dataNews = new DataNews();
                                    // The first page reads key "id", later pages "id_post".
                                    dataNews.setId_post(data.getString("id"));
                                    dataNews.setId_user(data.getString("id_user"));
                                    dataNews.setNama(data.getString("nama"));
                                    dataNews.setJudul(data.getString("judul"));
                                    dataNews.setIsi(data.getString("isi"));
                                    dataNews.setGambar_link(data.getString("gambarlink"));
                                    dataNews.setKategori(data.getString("kategori"));
                                    dataNews.setTanggal(data.getString("tanggal"));

                                    dataNewsList.add(dataNews);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(),
                                                "Error Message", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        }

                        // Covers rows exactly equal to PAGE_SIZE: with rows=10 the first branch
                        // kept loading on, and it is cleared here because no later page exists.
                        if(PAGE_LENGTH <= PAGE_SIZE) {
                            adapterRecyclerNews.setLoading(false);
                        }
                    }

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
                    Toast.makeText(getActivity(),
                            "Error Message", Toast.LENGTH_LONG).show();
                }
            }
        }) {

            // Volley sends these params only as the body of POST or PUT requests, so for this GET
            // they have no effect.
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
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }

    /**
     * Fetches the next page from the adapter's current count, appends it, and clears isLoading. A
     * page shorter than PAGE_SIZE sets isLastPage.
     */
    private void loadData(String cari) {
        adapterRecyclerNews.setLoading(true);
        final List<DataNews> dataNewsList = new ArrayList<>();
        // Offset for the next page is one less than the adapter's item count; an adapter count of
        // 11 gives s=10.
        int s = adapterRecyclerNews.getItemCount() - 1;

        if(!cari.matches("")) {
            url = "https://sports-api.example/api/berita?k=artikel&s="+s+"&l="+PAGE_SIZE+"&q="+cari;
        } else {
            url = "https://sports-api.example/api/berita?k=artikel&s="+s+"&l="+PAGE_SIZE;
        }


        // When the offset reaches the total from the first page, no request is sent; with rows=20
        // and s=20 paging just ends.
        if (s != PAGE_LENGTH) {
            StringRequest strReq = new StringRequest(Request.Method.GET,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // Cleared before parsing so that a later scroll can trigger another load even
                    // if this response fails to parse.
                    isLoading = false;
                    Log.d(TAG, "Response: " + response.toString());

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String success = jsonObject.getString("status");

                        if (success.matches("true")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            int itemCount;

                            // A page of 10 keeps paging on; a page of 3 adds its 3 rows and sets
                            // isLastPage, which ends scroll paging.
                            if (jsonArray.length() >= PAGE_SIZE) {
                                itemCount = PAGE_SIZE;
                            } else {
                                itemCount = jsonArray.length();
                                adapterRecyclerNews.setLoading(false);
                                isLastPage = true;
                            }

                            for (int i = 0; i < itemCount; i++) {
                                try {
                                    JSONObject data = jsonArray.getJSONObject(i);

                                    DataNews dataNews = new DataNews();
                                    // Later pages use "id_post" and also fill gambar, filelink,
                                    // file and id_kategori, which the first page leaves unset.
                                    dataNews.setId_post(data.getString("id_post"));
                                    dataNews.setId_user(data.getString("id_user"));
                                    dataNews.setNama(data.getString("nama"));
                                    dataNews.setJudul(data.getString("judul"));
                                    dataNews.setIsi(data.getString("isi"));
                                    dataNews.setGambar_link(data.getString("gambarlink"));
                                    dataNews.setGambar(data.getString("gambar"));
                                    dataNews.setFilelink(data.getString("filelink"));
                                    dataNews.setFile(data.getString("file"));
                                    dataNews.setId_kategori(data.getString("id_kategori"));
                                    dataNews.setKategori(data.getString("kategori"));
                                    dataNews.setTanggal(data.getString("tanggal"));

                                    dataNewsList.add(dataNews);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(),
                                                "Error Message", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        }

                        // Added after the rows already shown, so pages accumulate in order.
                        adapterRecyclerNews.addAll(dataNewsList);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed load only clears isLoading, so a later scroll retries the same
                    // offset.
                    isLoading = false;
                    Log.e(TAG, "Error: " + error.getMessage());
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(),
                                "Error Message", Toast.LENGTH_LONG).show();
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
            AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
        } else {
            // Cleared here because the scroll listener set it and no response will arrive to clear
            // it.
            isLoading = false;
        }
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Number of rows currently attached on screen.
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibileItem = linearLayoutManager.findFirstVisibleItemPosition();

            if(!isLoading && !isLastPage){
                // Fires when the last row is visible: with 11 items, the first visible at 6 and 5
                // visible, 6+5>=11. firstVisibileItem is -1 when no row is shown, and lists
                // shorter than PAGE_SIZE never page.
                if ((visibleItemCount + firstVisibileItem >= totalItemCount) && firstVisibileItem >= 0 && totalItemCount >= PAGE_SIZE) {
                    // Set before the one-second delay so that scroll events during the delay do
                    // not queue more loads. The page's response clears it again.
                    isLoading = true;
                    // Load the next page after a short delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Always pages with an empty search text, so paging ignores any text
                            // passed to initData.
                            loadData("");
                        }
                    }, 1000);
                }
            }
        }
    };

    private void initListener(){
        adapterRecyclerNews.setOnItemClickListener(new AdapterRecyclerNews.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The exact-match check skips the empty-result placeholder row.
                if(!adapterRecyclerNews.getIdPost(position).matches("TAMBAH")) {
                    // Passes the row's title, date, category, author name, body and image link to
                    // the detail screen as string extras.
                    Intent i = new Intent(getActivity(), DetailNewsActivity.class);
                    i.putExtra("JUDUL", adapterRecyclerNews.getJudul(position));
                    i.putExtra("TANGGAL", adapterRecyclerNews.getTanggal(position));
                    i.putExtra("KATEGORI", adapterRecyclerNews.getKategori(position));
                    i.putExtra("PENULIS", adapterRecyclerNews.getNama(position));
                    i.putExtra("DESKRIPSI", adapterRecyclerNews.getIsi(position));
                    i.putExtra("GAMBAR", adapterRecyclerNews.getGambarLink(position));

                    startActivity(i);
                }
            }
        });
    }
}
