/*
 * Shows the age-10 list for the current festival and picks between two data sources by the
 * festival name stored in the session. When that name is exactly "Garuda Anak Nusantara", the
 * RecyclerView gets an AdapterRecyclerEventClub that initDataGAN fills from a club endpoint
 * filtered by festival and age 10. Any other name gets an AdapterRecyclerWilayah that initData
 * fills from the zone endpoint, and tapping a region opens EventClubListActivity. Each loader
 * queues one Volley GET and fills its adapter in the response callback. PAGE_SIZE caps how many
 * clubs one response adds, and PAGE_LENGTH keeps the row count the server reports, which decides
 * when the club list stops loading.
 */
package com.dravotro.app.menuevent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.dravotro.app.adapter.AdapterRecyclerEventClub;
import com.dravotro.app.adapter.AdapterRecyclerWilayah;
import com.dravotro.app.data.DataEventClub;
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

public class Event10Fragment extends Fragment {
    /**
     * Log lines are tagged with MenuActivity's simple name.
     */
    private static final String TAG = MenuActivity.class.getSimpleName();
    /**
     * Static and overwritten by whichever loader runs, so the value here is replaced before any
     * request is built.
     */
    private static String url = "https://tournament-site.example/v2/pemain";
    private LinearLayoutManager linearLayoutManager;
    private AdapterRecyclerWilayah adapterRecyclerWilayah;
    /**
     * Both adapters are created, but onViewCreated attaches only one of them, depending on the
     * festival name.
     */
    private AdapterRecyclerEventClub adapterRecyclerClub;
    protected Context context;
    private RecyclerView recWilayah;
    String tag_json_obj = "json_obj_req";
    /**
     * PAGE_LENGTH is set only in initDataGAN's callback; on the region path it stays 0, so the
     * check there always clears loading.
     */
    private int PAGE_SIZE = 20;
    private int PAGE_LENGTH = 0;
    SessionManager sessionManager;
    String namafestival = "";

    /**
     * Runs after onCreateView, because it has the same signature as Fragment.onViewCreated; both
     * adapters are built before either loader touches them.
     */
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        sessionManager = new SessionManager(getActivity());
        HashMap<String, String> festival = sessionManager.getFestivalCategory();
        // Whatever the session holds under "key_festival" drives the branch below and is forwarded
        // when a region is tapped.
        namafestival  = festival.get("key_festival");

        recWilayah = v.findViewById(R.id.recWilayah);
        linearLayoutManager = new LinearLayoutManager(context);
        adapterRecyclerWilayah = new AdapterRecyclerWilayah();
        adapterRecyclerClub = new AdapterRecyclerEventClub();
        recWilayah.setLayoutManager(linearLayoutManager);

        // matches treats the text as a regular expression that must cover the whole name; this one
        // has no special characters, so any other spelling or letter case takes the region path.
        if(namafestival.matches("Garuda Anak Nusantara"))
        {
            recWilayah.setAdapter(adapterRecyclerClub);
            // Each branch loads and wires the adapter it has just attached, so the click listener
            // always belongs to the list on screen.
            initDataGAN("");
            initListenerGAN();
        }
        else{
            recWilayah.setAdapter(adapterRecyclerWilayah);
            initData("");
            initListener();
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wilayah_tab, null);
    }

    /**
     * Marks the region adapter as loading and queues a GET for the zone list; each parsed entry
     * gets the label "U-10".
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
                    // A status other than exactly "true" skips parsing, and addAll then receives
                    // an empty list.
                    if (STATUS.matches("true")) {
                        JSONArray arrInfo = jObj.getJSONArray("result");
                        for (int i = 0; i < arrInfo.length(); i++) {
                            // Entries are parsed one at a time, so a bad entry shows a toast and
                            // the loop moves on.
                            try {
                                JSONObject obj = arrInfo.getJSONObject(i);
                                DataWilayah dtWilayah = new DataWilayah();
                                dtWilayah.setWilayah(obj.getString("wilayah"));
                                dtWilayah.setUsia("U-10");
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
                    adapterRecyclerWilayah.addAll(dataWilayahList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                // The toast needs an attached activity, because the fragment may have been
                // detached before the callback fires.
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

    /**
     * Requests the clubs registered for this festival at age 10 and adds at most PAGE_SIZE of them
     * to the club adapter.
     */
    private void initDataGAN(final String lastId){
        final List<DataEventClub> dataclubList = new ArrayList<>();
        adapterRecyclerClub.setLoading(true);
        // Uri.encode escapes the spaces and reserved characters in the festival name, so the name
        // stays a single query value next to ku=10.
        url = "https://api.football-app.example/event?e=" + Uri.encode(namafestival) +"&ku=" +"10" ;
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Response: " + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);
                    String STATUS = jObj.getString("status");
                    if (STATUS.matches("true")) {
                        JSONArray arrInfo = jObj.getJSONArray("result");
                        // rows is read as a string and parsed as a decimal integer; it is the
                        // server's count and is not checked against the length of result.
                        int dCount = Integer.valueOf(jObj.getString("rows"));
                        PAGE_LENGTH = dCount;
                        // Example: rows 35 gives PAGE_LENGTH 35 and dCount 20, and loading stays
                        // on; rows 7 gives dCount 7, and loading is cleared in the else branch.
                        if(PAGE_LENGTH >= PAGE_SIZE){
                            dCount = PAGE_SIZE;
                        }
                        else{
                            dCount = PAGE_LENGTH;
                            adapterRecyclerClub.setLoading(false);
                        }
                        // With no clubs the RecyclerView is hidden, yet one all-empty
                        // DataEventClub is still added, so the adapter receives a one-item list
                        // while the user sees the "Belum Ada Pendaftar" toast.
                        if(dCount==0){
                            recWilayah.setVisibility(View.GONE);
                            DataEventClub dtClub = new DataEventClub();
                            dtClub.setId("");
                            dtClub.setKetua_club("");
                            dtClub.setNik("");
                            dtClub.setNama_club("");
                            dtClub.setNama_pelatih("");
                            dtClub.setWilayah("");
                            dtClub.setJumlah_tim("");
                            dtClub.setKategori_usia("");
                            dtClub.setNo_hp("");
                            dtClub.setFotolink("");
                            dtClub.setTanggal_daftar("");
                            dataclubList.add(dtClub);
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Belum Ada Pendaftar" , Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            recWilayah.setVisibility(View.VISIBLE);
                            // Reads the first dCount entries; if result holds fewer, each missing
                            // index throws a JSONException that the inner catch turns into a
                            // toast.
                            for (int i = 0; i < dCount; i++) {
                                try {
                                    JSONObject obj = arrInfo.getJSONObject(i);
                                    DataEventClub dtClub = new DataEventClub();
                                    dtClub.setId(obj.getString("id"));
                                    dtClub.setKetua_club(obj.getString("ketua_club"));
                                    dtClub.setNik(obj.getString("nik"));
                                    dtClub.setNama_club(obj.getString("nama_club"));
                                    dtClub.setNama_pelatih(obj.getString("nama_pelatih"));
                                    dtClub.setWilayah(obj.getString("wilayah"));
                                    // The key must match the server exactly, including the capital
                                    // J, unlike the other lowercase keys.
                                    dtClub.setJumlah_tim(obj.getString("Jumlah_tim"));
                                    dtClub.setKategori_usia(obj.getString("kategori_usia"));
                                    dtClub.setNo_hp(obj.getString("no_hp"));
                                    dtClub.setFotolink(obj.getString("fotolink"));
                                    dtClub.setTanggal_daftar(obj.getString("tanggal_daftar"));
                                    dataclubList.add(dtClub);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), "Error Message", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                        // Handles rows equal to PAGE_SIZE: 20 takes the capping branch, which
                        // leaves loading on, and this check clears it; only rows above 20 keep
                        // loading on.
                        if(PAGE_LENGTH <= PAGE_SIZE){
                            adapterRecyclerClub.setLoading(false);
                        }

                    }
                    // Runs even when status is not "true", in which case an empty list is added.
                    adapterRecyclerClub.addAll(dataclubList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                // The toast is shown only while an activity is attached.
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
                // The region is taken from the adapter at the tapped position, and UMUR is the
                // bare age "10" rather than the "U-10" label.
                intent.putExtra("WILAYAH",adapterRecyclerWilayah.getWilayah(position));
                intent.putExtra("UMUR","10");
                intent.putExtra("FESTIVAL",namafestival);
                startActivity(intent);
            }
        });

    }

    private void initListenerGAN(){

        adapterRecyclerClub.setOnItemClickListener(new AdapterRecyclerEventClub.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });

    }
}
