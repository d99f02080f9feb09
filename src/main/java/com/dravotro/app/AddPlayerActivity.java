/*
 * Collects a new player's details from nine text fields and posts them to the API's pemain
 * endpoint through the app-wide Volley queue, together with the signed-in club's nik from the
 * session. onCreate reads the nik once and wires the save and back buttons. simpan reads the
 * fields at tap time, so edits made after a tap don't change a request already queued. The reply's
 * message is toasted whenever the JSON parses, and the screen closes only when its status is the
 * text true.
 */
package com.dravotro.app;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dravotro.app.util.AppController;
import com.dravotro.app.util.Module;
import com.dravotro.app.util.Server;
import com.dravotro.app.util.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for a new player of the signed-in club, sent to the API; the API checks the form and its
 * message is shown.
 */
public class AddPlayerActivity extends AppCompatActivity {
    private static final String TAG = MenuActivity.class.getSimpleName();
    /**
     * Tag handed to the request queue with each request; every screen here passes this same value.
     */
    String tag_json_obj = "json_obj_req";
    /**
     * Read from the session in onCreate; it is null when no club is signed in, a case getParams
     * handles.
     */
    String nik;

    EditText edtNamaPemain, edtNisn, edtTempatLahir, edtTanggalLahir, edtAlamat, edtKota,
            edtProvinsi, edtNamaOrangtua, edtNoHp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_player);

        SessionManager sessionManager = new SessionManager(this);
        HashMap<String, String> user = sessionManager.getUserDetails();
        nik = user.get("key_nik");

        edtNamaPemain = findViewById(R.id.edtNamaPemain);
        edtNisn = findViewById(R.id.edtNisn);
        edtTempatLahir = findViewById(R.id.edtTempatLahir);
        edtTanggalLahir = findViewById(R.id.edtTanggalLahir);
        edtAlamat = findViewById(R.id.edtAlamat);
        edtKota = findViewById(R.id.edtKota);
        edtProvinsi = findViewById(R.id.edtProvinsi);
        edtNamaOrangtua = findViewById(R.id.edtNamaOrangtua);
        edtNoHp = findViewById(R.id.edtNoHp);

        Button btnSimpan = findViewById(R.id.btnSimpan);
        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpan();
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

    private void simpan() {
        // Only the name goes through Module's firstletterName; the other fields are sent exactly
        // as typed, empty strings included.
        final String nama_pemain = new Module().firstletterName(edtNamaPemain);
        // Each value is copied into a final local so the anonymous request below can capture it;
        // getParams runs later, when Volley builds the body.
        final String nisn = edtNisn.getText().toString();
        final String tempat_lahir = edtTempatLahir.getText().toString();
        final String tanggal_lahir = edtTanggalLahir.getText().toString();
        final String alamat = edtAlamat.getText().toString();
        final String kota = edtKota.getText().toString();
        final String provinsi = edtProvinsi.getText().toString();
        final String nama_orangtua = edtNamaOrangtua.getText().toString();
        final String no_hp = edtNoHp.getText().toString();

        // POST to Server.URL2 plus "pemain"; Volley delivers the reply to this listener on the
        // main thread.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Server.URL2 + "pemain", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Response: " + response.toString());

                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    Toast.makeText(AddPlayerActivity.this, object.getString("message"), Toast.LENGTH_LONG).show();
                    // matches needs the whole status to equal true, so a status of "TRUE" or "
                    // true" leaves the form open.
                    if (status.matches("true")) {
                        finish();
                    }
                } catch (JSONException e) {
                    // A reply that isn't JSON, or lacks status or message, only prints a trace: no
                    // toast appears and the form stays open.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                // Network failures and HTTP error codes end here with a generic toast; the fields
                // keep their input, so the user can try again.
                Toast.makeText(AddPlayerActivity.this,
                        "Error Message",
                        Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley refuses null values; a missing session sends an empty nik for the API to refuse.
                params.put("nik", nik == null ? "" : nik);
                params.put("nama_pemain", nama_pemain);
                params.put("nisn", nisn);
                params.put("tempat_lahir", tempat_lahir);
                params.put("tanggal_lahir", tanggal_lahir);
                params.put("alamat", alamat);
                params.put("kota", kota);
                params.put("provinsi", provinsi);
                params.put("nama_orangtua", nama_orangtua);
                params.put("no_hp", no_hp);
                return params;
            }

            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                headers.put("X-API-KEY", "YOUR_API_KEY");
                return headers;
            }

        };

        // The request runs asynchronously; tapping save again before a reply arrives queues a
        // second, separate POST.
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }
}
