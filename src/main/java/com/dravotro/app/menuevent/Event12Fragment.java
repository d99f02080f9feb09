/*
 * Fills one RecyclerView with either under-12 regions or registered clubs, depending on the
 * festival name saved in the session. onViewCreated reads that name, attaches one of two adapters,
 * then calls the matching loader and click setup. Each loader sends a Volley GET through the
 * shared AppController queue, and its callback appends parsed rows to the adapter. The loaders
 * share the static url field and the PAGE_SIZE/PAGE_LENGTH fields, and both raise and clear the
 * adapter's loading flag around the request. Tapping a region opens a club list for that region;
 * tapping a club row does nothing.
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

public class Event12Fragment extends Fragment {
    SessionManager sessionManager;
    /**
     * The log tag comes from MenuActivity, so entries from this fragment appear under that
     * activity's name.
     */
    private static final String TAG = MenuActivity.class.getSimpleName();
    private AdapterRecyclerWilayah adapterRecyclerWilayah;
    private AdapterRecyclerEventClub adapterRecyclerClub;
    private RecyclerView recWilayah;
    /**
     * Because this field is static it is shared by all instances, and each loader overwrites it
     * before building its request, so this initial value is never the one requested.
     */
    private static String url = "https://cup-portal.example/v2/pemain";
    String tag_json_obj = "json_obj_req";
    private LinearLayoutManager linearLayoutManager;
    protected Context context;
    /**
     * PAGE_SIZE is the most club rows taken from one response. PAGE_LENGTH holds the total the
     * server reports, and only the club loader updates it.
     */
    private int PAGE_SIZE = 20;
    private int PAGE_LENGTH = 0;
    /**
     * Empty until onViewCreated reads the festival name from the session.
     */
    String namafestival="";

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sessionManager=new SessionManager(getActivity());
        // The festival name is read before either adapter is chosen, and it must be non-null
        // because matches is called on it below.
        HashMap<String,String> festival_category=sessionManager.getFestivalCategory();
        namafestival=festival_category.get("key_festival");
        recWilayah=view.findViewById(R.id.recWilayah);
        linearLayoutManager = new LinearLayoutManager(context);
        adapterRecyclerWilayah=new AdapterRecyclerWilayah();
        adapterRecyclerClub=new AdapterRecyclerEventClub();
        recWilayah.setLayoutManager(linearLayoutManager);
        // matches treats its argument as a regular expression that must cover the whole string;
        // this name has no special characters, so the test is an exact comparison. Both adapters
        // exist, but only the attached one is filled.
        if(namafestival.matches("Garuda Anak Nusantara")){
            recWilayah.setAdapter(adapterRecyclerClub);
            initDataGAN("");
            initListenerGAN();
        }else{
            recWilayah.setAdapter(adapterRecyclerWilayah);
            initData("");
            initListener();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, no layout params from the container are applied to the inflated root
        // view.
        return inflater.inflate(R.layout.fragment_wilayah_tab,null);
    }

    /**
     * Requests the list of zones and adds one DataWilayah per entry, each labelled U-12.
     */
    private void initData(String key){
        final List<DataWilayah> data_wilayah= new ArrayList<>();
        // The loading flag is raised before the request and cleared in the callback.
        adapterRecyclerWilayah.setLoading(true);
        url="https://cup-portal.example/v2/festival/zona";
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Response: " + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    // check for error
                    if (jObj.getString("status").matches("true")) {
                        JSONArray arr = jObj.getJSONArray("result");
                        for (int i = 0; i < arr.length(); i++) {
                            // The try block around each item lets one malformed entry be skipped
                            // with a toast while the remaining entries still load.
                            try {
                                JSONObject obj = arr.getJSONObject(i);
                                DataWilayah dataWilayah=new DataWilayah();
                                dataWilayah.setWilayah(obj.getString("wilayah"));
                                dataWilayah.setUsia("U-12");
                                data_wilayah.add(dataWilayah);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "Error Message",
                                            Toast.LENGTH_SHORT).show();
                                }
                                adapterRecyclerWilayah.setLoading(false);
                            }
                        }
                        // This loader never changes PAGE_LENGTH, so from its initial 0 the test 0
                        // <= 20 holds and loading is cleared after a successful parse.
                        if(PAGE_LENGTH<=PAGE_SIZE){
                            adapterRecyclerWilayah.setLoading(false);
                        }
                    }
                    // This runs for both a true and a non-true status and appends whatever was
                    // collected, which may be nothing.
                    adapterRecyclerWilayah.addAll(data_wilayah);
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapterRecyclerWilayah.setLoading(false);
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

            @Override
            protected Map<String, String> getParams() {
                // The parameter map is empty; the request carries its data only in the URL.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Each request from this loader carries an X-API-KEY header.
                headers.put("X-API-KEY", "API_KEY_PLACEHOLDER");
                return headers;
            }
        };

        // The request is queued under tag_json_obj, the same tag the club loader uses.
        AppController.getInstance().addToRequestQueue(stringRequest, tag_json_obj);
    }
    /**
     * Requests the clubs registered for the current festival in the 12 age group, with the
     * festival name URL-encoded into the query, and appends at most PAGE_SIZE of them to the club
     * adapter.
     */
    private void initDataGAN(String key){
        final List<DataEventClub> data_club= new ArrayList<>();
        adapterRecyclerClub.setLoading(true);
        url="https://api.league-app.example/event?e="+Uri.encode(namafestival)+"&ku=12";
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Response: " + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    // check for error
                    if (jObj.getString("status").matches("true")) {
                        JSONArray arr = jObj.getJSONArray("result");
                        // rows is the server's total count. It sets how many array entries are
                        // read and whether loading stays on.
                        PAGE_LENGTH=Integer.valueOf(jObj.getString("rows"));
                        int count;
                        // count is the smaller of rows and PAGE_SIZE. For example, rows 35 gives
                        // count 20 and loading stays on, while rows 7 gives count 7 and loading is
                        // cleared here.
                        if(PAGE_LENGTH>=PAGE_SIZE){
                            count=PAGE_SIZE;
                        }else{
                            count=PAGE_LENGTH;
                            adapterRecyclerClub.setLoading(false);
                        }
                        // With no registrations the list is hidden, but a single placeholder with
                        // every field empty is still added, and a toast tells the user nobody has
                        // registered yet.
                        if(count==0){
                            recWilayah.setVisibility(View.GONE);
                            DataEventClub dataEventClub=new DataEventClub();
                            dataEventClub.setId("");
                            dataEventClub.setKetua_club("");
                            dataEventClub.setNik("");
                            dataEventClub.setNama_club("");
                            dataEventClub.setNama_pelatih("");
                            dataEventClub.setWilayah("");
                            dataEventClub.setJumlah_tim("");
                            dataEventClub.setKategori_usia("");
                            dataEventClub.setNo_hp("");
                            dataEventClub.setFotolink("");
                            dataEventClub.setTanggal_daftar("");
                            data_club.add(dataEventClub);
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Belum Ada Pendaftar", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            recWilayah.setVisibility(View.VISIBLE);
                            // Only the first count entries are read. If the array holds fewer,
                            // each missing index raises a JSONException, which is caught per item
                            // and shown as a toast.
                            for (int i = 0; i < count; i++) {
                                try {
                                    JSONObject obj = arr.getJSONObject(i);
                                    DataEventClub dataEventClub=new DataEventClub();
                                    dataEventClub.setId(obj.getString("id"));
                                    dataEventClub.setKetua_club(obj.getString("ketua_club"));
                                    dataEventClub.setNik(obj.getString("nik"));
                                    dataEventClub.setNama_club(obj.getString("nama_club"));
                                    dataEventClub.setNama_pelatih(obj.getString("nama_pelatih"));
                                    dataEventClub.setWilayah(obj.getString("wilayah"));
                                    // This key is capitalised, unlike the others, so the response
                                    // must spell it exactly Jumlah_tim.
                                    dataEventClub.setJumlah_tim(obj.getString("Jumlah_tim"));
                                    dataEventClub.setKategori_usia(obj.getString("kategori_usia"));
                                    dataEventClub.setNo_hp(obj.getString("no_hp"));
                                    dataEventClub.setFotolink(obj.getString("fotolink"));
                                    dataEventClub.setTanggal_daftar(obj.getString("tanggal_daftar"));
                                    data_club.add(dataEventClub);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), "Error Message",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }


                        // Loading is cleared whenever rows is 20 or less; for rows above 20 the
                        // flag stays set after this response.
                        if(PAGE_LENGTH<=PAGE_SIZE){
                            adapterRecyclerClub.setLoading(false);
                        }
                    }
                    adapterRecyclerClub.addAll(data_club);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                // A network error clears loading and shows a toast without adding any rows.
                adapterRecyclerClub.setLoading(false);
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
                Map<String, String> headers = new HashMap<>();
                headers.put("X-API-KEY", "API_KEY_PLACEHOLDER");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest, tag_json_obj);
    }
    /**
     * Tapping a region opens EventClubListActivity with the region at that adapter position, age
     * 12 and the festival name as extras.
     */
    private void initListener(){
        adapterRecyclerWilayah.setOnItemClickListener(new AdapterRecyclerWilayah.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent=new Intent(getActivity(), EventClubListActivity.class);
                intent.putExtra("WILAYAH",adapterRecyclerWilayah.getWilayah(position));
                intent.putExtra("UMUR","12");
                intent.putExtra("FESTIVAL",namafestival);
                startActivity(intent);
            }
        });
    }
    /**
     * The registered listener has an empty body, so tapping a club row has no effect.
     */
    private void initListenerGAN(){
        adapterRecyclerClub.setOnItemClickListener(new AdapterRecyclerEventClub.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
    }
}
