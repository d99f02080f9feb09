/*
 * Shows the logged-in club's event registrations in a RecyclerView. onViewCreated reads nik and
 * the club logo from the session, wires the adapter, then initData sends one Volley GET keyed by
 * nik. On reply it either hides the list and shows txtTambah when the result array is empty, or
 * shows the list filled with parsed entries. The adapter's loading flag is set before the request
 * is queued, and it is cleared when a reply has status true or when a network error arrives.
 */
package com.dravotro.app.menuprofileclub;

import android.content.Context;
import android.os.Bundle;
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
import com.dravotro.app.MenuActivity;
import com.dravotro.app.R;
import com.dravotro.app.adapter.AdapterRecyclerEventClub;
import com.dravotro.app.data.DataEventClub;
import com.dravotro.app.util.AppController;
import com.dravotro.app.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileClubEventFragment extends Fragment {
    private AdapterRecyclerEventClub adapterRecyclerEventClub;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recWilayah;

    protected Context context;

    /**
     * TAG is taken from MenuActivity, so log lines from this fragment appear under that activity's
     * name.
     */
    private static final String TAG = MenuActivity.class.getSimpleName();
    /**
     * Passed with the request to AppController's queue as its tag.
     */
    String tag_json_obj = "json_obj_req";

    SessionManager sessionManager;

    TextView txtTambah;
    /**
     * nik is the only value sent to the server, while logo is copied into every parsed entry.
     */
    String nik;
    String logo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_club_event, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sessionManager = new SessionManager(getActivity());

        HashMap<String, String> user = sessionManager.getUserDetails();
        nik = user.get("key_nik");
        logo = user.get("key_logo_club");

        txtTambah = view.findViewById(R.id.txtTambah);

        recWilayah = view.findViewById(R.id.recWilayah);
        linearLayoutManager = new LinearLayoutManager(context);
        adapterRecyclerEventClub = new AdapterRecyclerEventClub();
        recWilayah.setLayoutManager(linearLayoutManager);
        recWilayah.setAdapter(adapterRecyclerEventClub);

        // initData must run after the adapter is set up, because it calls setLoading on the
        // adapter at once and its response callback fills the adapter.
        initData();
        initListener();
    }

    private void initData() {
        String url = "https://festival-api.example/v2/festival?n=" +nik;

        final List<DataEventClub>eventClubList = new ArrayList<>();

        // Loading is switched on before the request is queued; onResponse and onErrorResponse are
        // where it is cleared.
        adapterRecyclerEventClub.setLoading(true);

        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Response: " + response.toString());

                try {
                    // A reply that is not a JSON object, or that has no status key, throws here
                    // and drops to the outer catch, which only prints the trace and leaves the
                    // list untouched.
                    JSONObject object = new JSONObject(response);
                    String value = object.getString("status");

                    // matches treats "true" as a regex over the whole string, so only the exact
                    // text true passes; "TRUE" or " true" do not.
                    if (value.matches("true")) {

                        JSONArray jsonArray = object.getJSONArray("result");
                        // An empty result hides the list and shows txtTambah instead; the adapter
                        // still receives an empty addAll below.
                        if (jsonArray.length() == 0) {
                            recWilayah.setVisibility(View.GONE);
                            txtTambah.setVisibility(View.VISIBLE);
                        } else {
                            recWilayah.setVisibility(View.VISIBLE);
                            txtTambah.setVisibility(View.GONE);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element is parsed inside its own try, so an entry missing
                                // any key, for example kategori, is skipped with a toast while the
                                // other entries still load.
                                try{
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    DataEventClub dataEventClub = new DataEventClub();
                                    dataEventClub.setId(jsonObject.getString("id"));
                                    dataEventClub.setKetua_club(jsonObject.getString("ketua_club"));
                                    dataEventClub.setNik(jsonObject.getString("nik"));
                                    dataEventClub.setNama_club(jsonObject.getString("nama_club"));
                                    dataEventClub.setNama_pelatih(jsonObject.getString("nama_pelatih"));
                                    dataEventClub.setWilayah(jsonObject.getString("wilayah"));
                                    // This key is Jumlah_tim with a capital J, unlike the other
                                    // keys; getString needs the exact case.
                                    dataEventClub.setJumlah_tim(jsonObject.getString("Jumlah_tim"));
                                    dataEventClub.setKategori_usia(jsonObject.getString("kategori_usia"));
                                    dataEventClub.setNo_hp(jsonObject.getString("no_hp"));
                                    // The image link is not read from the response; every entry
                                    // gets the club logo from the session.
                                    dataEventClub.setFotolink(logo);
                                    dataEventClub.setTanggal_daftar(jsonObject.getString("tanggal_daftar"));
                                    dataEventClub.setKategori(jsonObject.getString("kategori"));

                                    eventClubList.add(dataEventClub);
                                } catch (JSONException e){
                                    e.printStackTrace();
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), "Error Message", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }

                        // This is reached only when status is true; for any other status the
                        // loading flag stays set.
                        adapterRecyclerEventClub.setLoading(false);

                    }
                    // Runs for every reply that parses, including one with a false status, in
                    // which case the list added is empty.
                    adapterRecyclerEventClub.addAll(eventClubList);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error clears the adapter's loading state and shows a toast.
                Log.e(TAG, "Error: " + error.getMessage());
                adapterRecyclerEventClub.setLoading(false);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Error Message", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // No form parameters are supplied; nik travels in the URL query.
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public Map getHeaders() throws AuthFailureError {
                // Every request carries the X-API-KEY header built here.
                HashMap headers = new HashMap();
                headers.put("X-API-KEY","YOUR_API_KEY");
                return headers;
            }
        };

        //QUEUE REQUEST
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }

    private void initListener() {
        adapterRecyclerEventClub.setOnItemClickListener(new AdapterRecyclerEventClub.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        });
    }
}
