/*
 * Sends a festival registration for the signed-in club. The nik and phone come from the session,
 * the festival name comes from the session's festival category, and the coach, zone, age category
 * and team count come from the form. daftar posts all of these to the festival endpoint through
 * the shared Volley queue. The API's message is toasted, and the screen closes only when the
 * status is exactly true.
 */
package com.dravotro.app;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dravotro.app.util.AppController;
import com.dravotro.app.util.Server;
import com.dravotro.app.util.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the signed-in club for the festival chosen in the session.
 */
public class RegisterEventActivity extends AppCompatActivity {
    private static final String TAG = MenuActivity.class.getSimpleName();
    String tag_json_obj = "json_obj_req";
    /**
     * Read once in onCreate; changes to the session while this screen is open are not picked up.
     */
    String nik, no_hp, kategori;

    EditText edtNamaPelatih, edtWilayah, edtKategoriUsia, edtJumlahTim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_event);

        SessionManager sessionManager = new SessionManager(this);
        HashMap<String, String> user = sessionManager.getUserDetails();
        nik = user.get("key_nik");
        no_hp = user.get("key_no_hp");
        // The same value is shown at the top and sent as kategori, so the user sees which festival
        // the request is for.
        kategori = sessionManager.getFestivalCategory().get("key_festival");

        ((TextView) findViewById(R.id.txtFestival)).setText(kategori);

        edtNamaPelatih = findViewById(R.id.edtNamaPelatih);
        edtWilayah = findViewById(R.id.edtWilayah);
        edtKategoriUsia = findViewById(R.id.edtKategoriUsia);
        edtJumlahTim = findViewById(R.id.edtJumlahTim);

        Button btnDaftar = findViewById(R.id.btnDaftar);
        btnDaftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                daftar();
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

    /**
     * The form values are read at tap time into finals that the request's getParams captures.
     */
    private void daftar() {
        final String nama_pelatih = edtNamaPelatih.getText().toString();
        final String wilayah = edtWilayah.getText().toString();
        final String kategori_usia = edtKategoriUsia.getText().toString();
        final String jumlah_tim = edtJumlahTim.getText().toString();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Server.URL2 + "festival", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Response: " + response.toString());

                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    Toast.makeText(RegisterEventActivity.this, object.getString("message"), Toast.LENGTH_LONG).show();
                    // matches requires the whole status to be true; any other value leaves the
                    // form filled for another try.
                    if (status.matches("true")) {
                        finish();
                    }
                } catch (JSONException e) {
                    // Replies that fail to parse only print a trace; no toast appears.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(RegisterEventActivity.this,
                        "Error Message",
                        Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // These three come straight from the session, so a club must be signed in and a
                // festival chosen before this screen opens.
                params.put("nik", nik);
                params.put("no_hp", no_hp);
                params.put("kategori", kategori);
                params.put("nama_pelatih", nama_pelatih);
                params.put("wilayah", wilayah);
                params.put("kategori_usia", kategori_usia);
                params.put("jumlah_tim", jumlah_tim);
                return params;
            }

            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                headers.put("X-API-KEY", "YOUR_API_KEY");
                return headers;
            }

        };

        // Each tap on Daftar queues its own POST.
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }
}
