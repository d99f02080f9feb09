/*
 * Shows a list of regions for the U-11 age group and opens the club list for a tapped region,
 * following the same flow as the U-09 screen. onViewCreated reads the festival name from the
 * session, attaches an AdapterRecyclerWilayah, then starts initData and registers the tap handler.
 * The loading flag is cleared on success, when the body fails to parse and when the request itself
 * fails, so the list does not stay in the loading state after a bad response.
 */
package com.dravotro.app.menuevent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dravotro.app.EventClubListActivity;
import com.dravotro.app.MenuActivity;
import com.dravotro.app.R;
import com.dravotro.app.adapter.AdapterRecyclerWilayah;
import com.dravotro.app.data.DataWilayah;
import com.dravotro.app.util.AppController;
import com.dravotro.app.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Event11Fragment extends Fragment {
    /**
     * Log lines use MenuActivity's simple name as their tag.
     */
    private static final String TAG = MenuActivity.class.getSimpleName();
    /**
     * Static, so initData's assignment replaces this initial value for every instance of the
     * class.
     */
    private static String url = "https://tournament-site.example/v2/pemain";
    private LinearLayoutManager linearLayoutManager;
    private AdapterRecyclerWilayah adapterRecyclerWilayah;
    protected Context context;
    private RecyclerView recWilayah;
    String tag_json_obj = "json_obj_req";
    /**
     * PAGE_LENGTH is never reassigned here, so the check after parsing compares 0 with 20 and
     * always clears loading.
     */
    private int PAGE_SIZE = 20;
    private int PAGE_LENGTH = 0;
    SessionManager sessionManager;
    String namafestival = "";

    /**
     * Runs after onCreateView, since it matches Fragment.onViewCreated's signature; the adapter is
     * attached before initData and initListener use it.
     */
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        sessionManager = new SessionManager(getActivity());
        HashMap<String, String> festival = sessionManager.getFestivalCategory();
        namafestival  = festival.get("key_festival");

        recWilayah = v.findViewById(R.id.recWilayah);
        linearLayoutManager = new LinearLayoutManager(context);
        adapterRecyclerWilayah = new AdapterRecyclerWilayah();
        recWilayah.setLayoutManager(linearLayoutManager);
        recWilayah.setAdapter(adapterRecyclerWilayah);

        // Both calls need the adapter built above: initData sets its loading flag and initListener
        // registers on it.
        initData("");
        initListener();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wilayah_tab, null);
    }

    /**
     * Marks the adapter as loading and queues a GET for the zone list; rows are added later in the
     * response callback.
     */
    private void initData(final String lastId){
        final List<DataWilayah> dataWilayahList = new ArrayList<>();
        adapterRecyclerWilayah.setLoading(true);
        url = "https://tournament-site.example/v2/festival/zona";
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Response: " + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);
                    String STATUS = jObj.getString("status");
                    // The whole status must be the text "true"; otherwise parsing is skipped and
                    // addAll gets the empty list.
                    if (STATUS.matches("true")) {
                        JSONArray arrInfo = jObj.getJSONArray("result");
                        for (int i = 0; i < arrInfo.length(); i++) {
                            // A bad entry shows a toast and clears loading, while later entries
                            // are still parsed and collected.
                            try {
                                JSONObject obj = arrInfo.getJSONObject(i);
                                DataWilayah dtWilayah = new DataWilayah();
                                dtWilayah.setWilayah(obj.getString("wilayah"));
                                dtWilayah.setUsia("U-11");
                                dataWilayahList.add(dtWilayah);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(),"Error Message", Toast.LENGTH_SHORT).show();
                                }
                                adapterRecyclerWilayah.setLoading(false);
                            }
                        }
                        if(PAGE_LENGTH <= PAGE_SIZE){
                            adapterRecyclerWilayah.setLoading(false);
                        }
                    }
                    // Collected regions go to the adapter in one call, after the loop has
                    // finished.
                    adapterRecyclerWilayah.addAll(dataWilayahList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Clears loading when the body is malformed or lacks status or result, so a
                    // failed parse does not leave the list loading.
                    adapterRecyclerWilayah.setLoading(false);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                // A failed request also clears loading before the toast, which is shown only if an
                // activity is still attached.
                adapterRecyclerWilayah.setLoading(false);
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
            @Override
            public Map getHeaders() throws AuthFailureError {
                // The X-API-KEY header goes out with this request.
                HashMap headers = new HashMap();
                headers.put("X-API-KEY", "YOUR_API_KEY");
                return headers;
            }

        };


        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }

    private void initListener(){

        adapterRecyclerWilayah.setOnItemClickListener(new AdapterRecyclerWilayah.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), EventClubListActivity.class);
                // The region comes from the adapter at the tapped position; UMUR carries "11", not
                // the "U-11" row label.
                intent.putExtra("WILAYAH",adapterRecyclerWilayah.getWilayah(position));
                intent.putExtra("UMUR","11");
                intent.putExtra("FESTIVAL",namafestival);
                startActivity(intent);
            }
        });

    }
}
