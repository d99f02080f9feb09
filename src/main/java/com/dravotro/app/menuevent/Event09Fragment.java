/*
 * Shows a list of regions for the U-09 age group and opens the club list for whichever region the
 * user taps. onViewCreated reads the festival name from SessionManager, attaches an
 * AdapterRecyclerWilayah to the RecyclerView, then calls initData and initListener. initData sends
 * one Volley GET, and its callback turns each result entry into a DataWilayah labelled "U-09"
 * before handing the batch to the adapter. The tap handler passes the region, the age "9" and the
 * festival name to EventClubListActivity.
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

public class Event09Fragment extends Fragment {
    /**
     * Log lines are tagged with MenuActivity's simple name, not with this class's name.
     */
    private static final String TAG = MenuActivity.class.getSimpleName();
    /**
     * Static, so the value initData assigns replaces this initial one for every instance of the
     * class before any request is built.
     */
    private static String url = "https://tournament-site.example/v2/pemain";
    private LinearLayoutManager linearLayoutManager;
    private AdapterRecyclerWilayah adapterRecyclerWilayah;
    protected Context context;
    private RecyclerView recWilayah;
    String tag_json_obj = "json_obj_req";
    /**
     * PAGE_LENGTH is never reassigned in this class, so the check in onResponse compares 0 with 20
     * and always clears the loading flag once a "true" status arrives.
     */
    private int PAGE_SIZE = 20;
    private int PAGE_LENGTH = 0;
    SessionManager sessionManager;
    /**
     * Festival name from the session, set in onViewCreated and read only when a row is tapped.
     */
    String namafestival = "";

    /**
     * Has the same signature as Fragment.onViewCreated, so it runs after onCreateView returns the
     * inflated layout.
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

        // The adapter must exist before these calls, because initData sets its loading flag and
        // initListener registers on it.
        initData("");
        initListener();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wilayah_tab, null);
    }

    /**
     * Marks the adapter as loading, then builds and queues a GET for the zone list; rows arrive
     * later in the callback, so this returns before anything is shown.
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
                    // matches needs the whole status string to be "true"; any other value skips
                    // parsing, and addAll below then receives the empty list.
                    if (STATUS.matches("true")) {
                        JSONArray arrInfo = jObj.getJSONArray("result");
                        for (int i = 0; i < arrInfo.length(); i++) {
                            // Each entry is parsed on its own, so a bad entry shows a toast and is
                            // skipped while the later entries are still collected.
                            try {
                                JSONObject obj = arrInfo.getJSONObject(i);
                                DataWilayah dtWilayah = new DataWilayah();
                                dtWilayah.setWilayah(obj.getString("wilayah"));
                                dtWilayah.setUsia("U-09");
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
                    // The whole batch reaches the adapter in one call after the loop, not row by
                    // row.
                    adapterRecyclerWilayah.addAll(dataWilayahList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                // The fragment may be detached by the time the callback fires, so the toast is
                // shown only while an activity is attached.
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
                // The region comes from the adapter at the tapped position, and UMUR is the bare
                // age "9", not the "U-09" label stored on each row.
                intent.putExtra("WILAYAH",adapterRecyclerWilayah.getWilayah(position));
                intent.putExtra("UMUR","9");
                intent.putExtra("FESTIVAL",namafestival);
                startActivity(intent);
            }
        });

    }
}
