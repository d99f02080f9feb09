/*
 * Lists the clubs registered for one festival, age group and zone taken from the intent. initData
 * builds a GET URL from those three values and asks the API through the shared Volley queue. Each
 * object in the reply's result array becomes a DataEventClub, and the whole list goes to
 * AdapterRecyclerEventClub in one call. The adapter is put into its loading state before the
 * request, and that state is cleared once the reply's status has been read or on a network error.
 */
package com.dravotro.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dravotro.app.adapter.AdapterRecyclerEventClub;
import com.dravotro.app.data.DataEventClub;
import com.dravotro.app.util.AppController;
import com.dravotro.app.util.Server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The clubs registered for one festival (FESTIVAL), age (UMUR) and zone (WILAYAH), opened from a
 * zone in Event09-12Fragment.
 */
public class EventClubListActivity extends AppCompatActivity {
    private static final String TAG = MenuActivity.class.getSimpleName();
    String tag_json_obj = "json_obj_req";
    /**
     * Set once from the intent in onCreate and used by initData for the title and the query.
     */
    String festival, umur, wilayah;
    private RecyclerView recClub;
    private AdapterRecyclerEventClub adapterRecyclerClub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_club_list);

        Intent intent = getIntent();
        festival = intent.getStringExtra("FESTIVAL");
        umur = intent.getStringExtra("UMUR");
        wilayah = intent.getStringExtra("WILAYAH");

        // The zone is titled as its row in the event tabs shows it.
        ((TextView) findViewById(R.id.txtTitle)).setText("Zona " + wilayah + " U-" + umur);
        ((TextView) findViewById(R.id.txtFestival)).setText(festival);

        recClub = findViewById(R.id.recClub);
        // The adapter exists before initData runs, so the loading state can be set on it.
        adapterRecyclerClub = new AdapterRecyclerEventClub();
        recClub.setLayoutManager(new LinearLayoutManager(this));
        recClub.setAdapter(adapterRecyclerClub);

        // Setting the click listener after this call is fine, because Volley delivers the reply on
        // the main thread, which is only free after onCreate returns.
        initData();
        // Rows accept taps and open nothing, as in Event10Fragment.
        adapterRecyclerClub.setOnItemClickListener(new AdapterRecyclerEventClub.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });

        ImageView imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // Filled in the loop and handed to the adapter with a single addAll once parsing ends.
        final List<DataEventClub> dataclubList = new ArrayList<>();
        adapterRecyclerClub.setLoading(true);

        // Uri.encode escapes each value, so a value such as "A & B" goes out as A%20%26%20B
        // instead of splitting the query.
        String url = Server.URL2 + "event?e=" + Uri.encode(festival) + "&ku=" + Uri.encode(umur)
                + "&w=" + Uri.encode(wilayah);

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Response: " + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);
                    String STATUS = jObj.getString("status");
                    // A status other than exactly true adds nothing and shows no toast, but
                    // loading is still cleared below.
                    if (STATUS.matches("true")) {
                        JSONArray arrInfo = jObj.getJSONArray("result");
                        // With zero results the list is hidden and a toast says nobody has
                        // registered yet; loading is still cleared and an empty list is added.
                        if (arrInfo.length() == 0) {
                            recClub.setVisibility(View.GONE);
                            Toast.makeText(EventClubListActivity.this, "Belum Ada Pendaftar", Toast.LENGTH_SHORT).show();
                        } else {
                            recClub.setVisibility(View.VISIBLE);
                            for (int i = 0; i < arrInfo.length(); i++) {
                                // Each item has its own try, so an object missing a key is skipped
                                // with a toast while the others still load.
                                try {
                                    JSONObject obj = arrInfo.getJSONObject(i);
                                    DataEventClub dtClub = new DataEventClub();
                                    dtClub.setId(obj.getString("id"));
                                    dtClub.setKetua_club(obj.getString("ketua_club"));
                                    dtClub.setNik(obj.getString("nik"));
                                    dtClub.setNama_club(obj.getString("nama_club"));
                                    dtClub.setNama_pelatih(obj.getString("nama_pelatih"));
                                    dtClub.setWilayah(obj.getString("wilayah"));
                                    // Keys are case-sensitive, and the team count is read from
                                    // "Jumlah_tim" with a capital J.
                                    dtClub.setJumlah_tim(obj.getString("Jumlah_tim"));
                                    dtClub.setKategori_usia(obj.getString("kategori_usia"));
                                    dtClub.setNo_hp(obj.getString("no_hp"));
                                    dtClub.setFotolink(obj.getString("fotolink"));
                                    dtClub.setTanggal_daftar(obj.getString("tanggal_daftar"));
                                    dataclubList.add(dtClub);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(EventClubListActivity.this, "Error Message", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    // Reached for any status value; if status itself is missing, the outer catch
                    // skips these two calls and the adapter stays in its loading state.
                    adapterRecyclerClub.setLoading(false);
                    adapterRecyclerClub.addAll(dataclubList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                // Loading is cleared on failure as well, but nothing is added, so the list stays
                // as it was.
                adapterRecyclerClub.setLoading(false);
                Toast.makeText(EventClubListActivity.this, "Error Message", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                headers.put("X-API-KEY", "YOUR_API_KEY");
                return headers;
            }

        };

        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }
}
