/*
 * Shows a paged list of "regulasi" news items from an HTTP endpoint in a RecyclerView, loading the
 * first page when the view is created and more pages as the user scrolls to the end. onViewCreated
 * wires the layout manager, adapter and scroll listener, then calls initData for the first page
 * and initListener for taps. The scroll listener sets isLoading and, after a one-second delay,
 * calls loadData. loadData works out its offset from the adapter's item count and appends the
 * parsed items; its callbacks clear isLoading and set isLastPage when a short page arrives.
 * Tapping an entry opens DetailNewsActivity, except for the "TAMBAH" entry that marks an empty
 * result.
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

public class NewsRegulasiFragment extends Fragment {

    /**
     * Log tag taken from MenuActivity's simple name, so this fragment's log lines appear under
     * that class name.
     */
    private static final String TAG = MenuActivity.class.getSimpleName();
    private AdapterRecyclerNews adapterRecyclerNews;

    /**
     * Volley tag shared by the first-page and next-page requests when they are added to the queue.
     */
    String tag_json_obj = "json_obj_req";

    private RecyclerView recNews;
    TextView txtTambah;
    protected Context context;

    private LinearLayoutManager linearLayoutManager;

    /**
     * Items asked for per request through the l parameter and the most parsed from any one
     * response; the scroll listener also needs at least this many items before it pages.
     */
    private int PAGE_SIZE = 10;
    /**
     * Holds the "rows" count from the first-page response; loadData skips its request when its
     * computed offset equals this value.
     */
    private int PAGE_LENGTH = 0;
    /**
     * Becomes true when a next-page response holds fewer than PAGE_SIZE items and is never set
     * back, so from then on the scroll listener schedules nothing.
     */
    private boolean isLastPage = false;
    /**
     * True from the moment the scroll listener schedules a load until loadData's success, error or
     * skip path clears it, so overlapping loads are not queued.
     */
    private boolean isLoading = false;

    /**
     * url is rebuilt by initData and loadData before each request is built.
     */
    String nohp,url, umur="8";
    SessionManager sessionManager;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sessionManager = new SessionManager(getActivity());
        HashMap<String, String> datauser = sessionManager.getUserDetails();
        // nohp comes from the "key_no_hp" entry of the session's user details map.
        nohp = datauser.get("key_no_hp");

        txtTambah= view.findViewById(R.id.txtTambah);
        recNews = view.findViewById(R.id.recNews);
        linearLayoutManager = new LinearLayoutManager(context);
        adapterRecyclerNews = new AdapterRecyclerNews();
        recNews.setLayoutManager(linearLayoutManager);
        recNews.setAdapter(adapterRecyclerNews);
        // The listener can fire before the first page arrives, but its totalItemCount >= PAGE_SIZE
        // check keeps it idle while the list is still short.
        recNews.addOnScrollListener(recyclerViewOnScrollListener);
        // An empty query makes initData leave the q parameter out of the URL.
        initData("");
        initListener();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_tab,null);
    }

    /**
     * Requests the first page and appends the parsed entries to the adapter once the response
     * arrives; only the "rows" total is kept in PAGE_LENGTH for loadData.
     */
    private void initData(final String q){
        final List<DataNews> dataNewsList = new ArrayList<DataNews>();
        this.adapterRecyclerNews.setLoading(true);

        final int offset = 0;
        // matches("") is true only for the empty string, so any non-empty q adds an &q= parameter.
        if (!q.matches("")){
            url="https://portal.example/v2/berita?k=regulasi&s="+offset+"&l="+PAGE_SIZE+"&q="+q;
        } else {
            url="https://portal.example/v2/berita?k=regulasi&s="+offset+"&l="+PAGE_SIZE;
        }
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Response: " + response.toString());
                try{

                    //status, result, rows
                    JSONObject json = new JSONObject(response);
                    String status = json.getString("status");
                    // Only the exact string "true" counts as success; with any other status the
                    // list stays empty and the adapter's loading flag stays set.
                    if (status.matches("true")) {
                        JSONArray array = json.getJSONArray("result");
                        PAGE_LENGTH = Integer.valueOf(json.getString("rows"));
                        int count=0;
                        // Example: rows=25 gives count 10 and the loading flag stays on for more
                        // pages; rows=4 gives count 4 and the flag is cleared at once.
                        if (PAGE_LENGTH>=PAGE_SIZE){
                            count= PAGE_SIZE;
                        } else {
                            count= PAGE_LENGTH;
                            adapterRecyclerNews.setLoading(false);
                        }
                        // With no rows the list is hidden, txtTambah is shown, and a single entry
                        // with id "TAMBAH" and blank fields is added so the click handler can tell
                        // it apart.
                        if (count==0){
                            /*jika data Regulasi kosong, tampilkan pesan "Belum ada Regulasi"*/
                            recNews.setVisibility(View.GONE);
                            DataNews dataNews= new DataNews();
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
                            for (int i = 0; i < count; i++) {
                                // A missing or malformed entry, including an index past the end of
                                // "result", is skipped with a toast while the loop goes on to the
                                // next index.
                                try {
                                    JSONObject objM = array.getJSONObject(i);
                                    DataNews dataNews= new DataNews();

                                    // First-page entries read their id from "id" and set fewer
                                    // fields than loadData, which reads "id_post".
                                    dataNews.setId_post(objM.getString("id"));
                                    dataNews.setId_user(objM.getString("id_user"));
                                    dataNews.setNama(objM.getString("nama"));
                                    dataNews.setJudul(objM.getString("judul"));
                                    dataNews.setIsi(objM.getString("isi"));
                                    dataNews.setGambar_link(objM.getString("gambarlink"));
                                    dataNews.setKategori(objM.getString("kategori"));
                                    dataNews.setTanggal(objM.getString("tanggal"));
                                    dataNewsList.add(dataNews);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // The toast needs getActivity(), which is null once the
                                    // fragment has been detached, so it is skipped then.
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(),
                                                "Error Message", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            }
                        }
                        // Covers the case where rows equals PAGE_SIZE: with rows=10, count is 10
                        // and the flag stayed on above, but everything fit on this page, so it is
                        // cleared here.
                        if(PAGE_LENGTH<=PAGE_SIZE){
                            adapterRecyclerNews.setLoading(false);
                        }
                    }
                    adapterRecyclerNews.addAll(dataNewsList);
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                // Volley errors are logged, and a toast is shown only while the fragment is
                // attached to an activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),
                            "Error Message",
                            Toast.LENGTH_LONG).show();
                }
            }
        }){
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
        // The request goes onto AppController's shared queue, and Volley delivers the callbacks
        // later on the main thread.
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }

    /**
     * Fetches the page after the items already shown and appends it; the scroll listener reaches
     * it only after setting isLoading.
     */
    private void loadData(String q) {

        adapterRecyclerNews.setLoading(true);
        final List<DataNews> dataNewsList = new ArrayList<>();
        // The offset is the adapter's item count less one; for example, a count of 11 requests
        // s=10.
        int offset=adapterRecyclerNews.getItemCount()-1;
        if (!q.matches("")){
            url="https://api.example/api/berita?k=regulasi&s="+offset+"&l="+PAGE_SIZE+"&q="+q;
        } else {
            url="https://api.example/api/berita?k=regulasi&s="+offset+"&l="+PAGE_SIZE;
        }
        // When the offset equals the first response's row total, no request is sent and isLoading
        // is cleared; for example, rows=20 and an item count of 21 give offset 20.
        if(offset!=PAGE_LENGTH) {
            StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Cleared before parsing, so a later scroll can schedule again even if this
                    // response fails to parse.
                    isLoading = false;
                    Log.d(TAG, "Response: " + response.toString());
                    try{
                        //status, result, rows
                        JSONObject json = new JSONObject(response);
                        String status = json.getString("status");
                        if (status.matches("true")) {
                            JSONArray array = json.getJSONArray("result");
                            int count=0;
                            // Unlike initData, count comes from the array length; a short page,
                            // such as 7 items, clears the loading flag and sets isLastPage, which
                            // ends paging.
                            if (array.length()>=PAGE_SIZE){
                                count= PAGE_SIZE;
                            } else {
                                count= array.length();
                                adapterRecyclerNews.setLoading(false);
                                isLastPage = true;
                            }
                            for (int i = 0; i < count; i++) {
                                try {
                                    JSONObject objM = array.getJSONObject(i);
                                    DataNews dataNews= new DataNews();

                                    dataNews.setId_post(objM.getString("id_post"));
                                    dataNews.setId_user(objM.getString("id_user"));
                                    dataNews.setNama(objM.getString("nama"));
                                    dataNews.setJudul(objM.getString("judul"));
                                    dataNews.setIsi(objM.getString("isi"));
                                    dataNews.setGambar_link(objM.getString("gambarlink"));
                                    dataNews.setGambar(objM.getString("gambar"));
                                    dataNews.setFilelink(objM.getString("filelink"));
                                    dataNews.setFile(objM.getString("file"));
                                    dataNews.setId_kategori(objM.getString("id_kategori"));
                                    dataNews.setKategori(objM.getString("kategori"));
                                    dataNews.setTanggal(objM.getString("tanggal"));
                                    dataNewsList.add(dataNews);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(),
                                                "Error Message", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            }
                        }
                        // The parsed entries go after the existing ones; on a non-"true" status
                        // the list is empty and nothing changes.
                        adapterRecyclerNews.addAll(dataNewsList);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // An error clears isLoading but leaves isLastPage alone, so the next scroll to
                    // the end tries the same page again.
                    isLoading = false;
                    Log.e(TAG, "Error: " + error.getMessage());
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(),
                                "Error Message",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }){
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
            AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
        } else {
            isLoading = false;
        }
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // For example, 5 visible rows starting at position 6 with 11 items in total give 11 >=
            // 11, which counts as reaching the end.
            int visibileItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            if (!isLoading && !isLastPage) {
                // firstVisibleItemPosition is -1 when nothing is laid out, and the >= 0 check
                // rejects that case.
                if ((visibileItemCount + firstVisibleItemPosition >= totalItemCount)
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= PAGE_SIZE) {
                    // Set before posting, so the many onScrolled calls during the one-second delay
                    // cannot schedule another load.
                    isLoading = true;
                    // The no-argument Handler binds to the calling thread's looper, the main
                    // thread here, so loadData runs there after 1000 ms, always with an empty
                    // query.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData("");
                        }
                    }, 1000L);
                }
            }
        }
    };

    private void initListener() {
        adapterRecyclerNews.setOnItemClickListener(new AdapterRecyclerNews.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The "TAMBAH" entry added for an empty first page is not opened; any other id
                // starts the detail screen.
                if (!adapterRecyclerNews.getIdPost(position).matches("TAMBAH")){
                    // Six fields of the tapped entry are passed from the adapter as extras under
                    // the keys shown.
                    Intent i = new Intent(getActivity(), DetailNewsActivity.class);

                    i.putExtra("JUDUL",adapterRecyclerNews.getJudul(position));
                    i.putExtra("TANGGAL",adapterRecyclerNews.getTanggal(position));
                    i.putExtra("KATEGORI",adapterRecyclerNews.getKategori(position));
                    i.putExtra("PENULIS",adapterRecyclerNews.getNama(position));
                    i.putExtra("DESKRIPSI",adapterRecyclerNews.getIsi(position));
                    i.putExtra("GAMBAR",adapterRecyclerNews.getGambarLink(position));

                    startActivity(i);
                }
            }
        });
    }
}
