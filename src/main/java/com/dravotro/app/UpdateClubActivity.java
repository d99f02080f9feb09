/*
 * Lets the signed-in club edit six profile fields, prefilled from the intent, and posts them with
 * the club id to the club endpoint. The extras the form does not show (logo, photo, status,
 * registration number and join date) are kept in fields. After the API reports success, the
 * session is rebuilt with the edited values in place. The reply's message is toasted whenever it
 * parses, and the screen closes only when the status is true.
 */
package com.dravotro.app;

import android.content.Intent;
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
import com.dravotro.app.util.Server;
import com.dravotro.app.util.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the signed-in club's profile, filled from the extras ProfileClubFragment puts. On success
 * the new values replace the session's.
 */
public class UpdateClubActivity extends AppCompatActivity {
    private static final String TAG = MenuActivity.class.getSimpleName();
    String tag_json_obj = "json_obj_req";
    /**
     * Kept as a field because the success branch rewrites the session long after onCreate.
     */
    SessionManager sessionManager;
    /**
     * Not editable here; these are held to be written back into the session unchanged on success,
     * and id is also sent with the form.
     */
    String id, logo_club, foto, status, no_reg_club, tanggal_daftar;

    EditText edtNamaLengkap, edtNamaClub, edtProvinsi, edtKabupaten, edtNoHp, edtEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_club);

        sessionManager = new SessionManager(this);

        Intent intent = getIntent();
        id = intent.getStringExtra("ID");
        logo_club = intent.getStringExtra("LOGO_CLUB");
        foto = intent.getStringExtra("FOTO");
        status = intent.getStringExtra("STATUS");
        no_reg_club = intent.getStringExtra("NO_REG_CLUB");
        tanggal_daftar = intent.getStringExtra("TANGGAL_DAFTAR");

        edtNamaLengkap = findViewById(R.id.edtNamaLengkap);
        edtNamaClub = findViewById(R.id.edtNamaClub);
        edtProvinsi = findViewById(R.id.edtProvinsi);
        edtKabupaten = findViewById(R.id.edtKabupaten);
        edtNoHp = findViewById(R.id.edtNoHp);
        edtEmail = findViewById(R.id.edtEmail);

        // Prefilled from the extras; a missing extra leaves its field empty.
        edtNamaLengkap.setText(intent.getStringExtra("NAMA_LENGKAP"));
        edtNamaClub.setText(intent.getStringExtra("NAMA_CLUB"));
        edtProvinsi.setText(intent.getStringExtra("PROVINSI"));
        edtKabupaten.setText(intent.getStringExtra("KABUPATEN"));
        edtNoHp.setText(intent.getStringExtra("NO_HP"));
        edtEmail.setText(intent.getStringExtra("EMAIL"));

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

    /**
     * Reads the six fields at tap time; these same values are sent and, on success, stored in the
     * session.
     */
    private void simpan() {
        final String nama_lengkap = edtNamaLengkap.getText().toString();
        final String nama_club = edtNamaClub.getText().toString();
        final String provinsi = edtProvinsi.getText().toString();
        final String kabupaten = edtKabupaten.getText().toString();
        final String no_hp = edtNoHp.getText().toString();
        final String email = edtEmail.getText().toString();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Server.URL2 + "club", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Response: " + response.toString());

                try {
                    JSONObject object = new JSONObject(response);
                    // Named result so it doesn't hide the status field, which the success branch
                    // still passes to createSession.
                    String result = object.getString("status");
                    Toast.makeText(UpdateClubActivity.this, object.getString("message"), Toast.LENGTH_LONG).show();
                    if (result.matches("true")) {
                        // The values this form does not edit come from the extras and the session.
                        HashMap<String, String> user = sessionManager.getUserDetails();
                        // Arguments follow createSession's positional order; nik, address and
                        // transfer proof come from the current session, so this form never changes
                        // them.
                        sessionManager.createSession(id, user.get("key_nik"), no_reg_club, nama_lengkap,
                                nama_club, user.get("key_alamat"), provinsi, kabupaten, no_hp, email,
                                logo_club, foto, user.get("key_bukti_transfer"), tanggal_daftar, status);
                        // The session is rewritten before finish, so it already holds the edits
                        // when this screen closes.
                        finish();
                    }
                } catch (JSONException e) {
                    // When the reply fails to parse, the session is left untouched and no toast is
                    // shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(UpdateClubActivity.this,
                        "Error Message",
                        Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Only id and the six edited values are sent; the kept extras go to the session,
                // not to the API.
                params.put("id", id);
                params.put("nama_lengkap", nama_lengkap);
                params.put("nama_club", nama_club);
                params.put("provinsi", provinsi);
                params.put("kabupaten", kabupaten);
                params.put("no_hp", no_hp);
                params.put("email", email);
                return params;
            }

            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                headers.put("X-API-KEY", "YOUR_API_KEY");
                return headers;
            }

        };

        // Queued asynchronously; the form stays open until the reply arrives.
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }
}
