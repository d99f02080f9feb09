/*
 * Displays one player's details from intent extras and loads the photo with Glide. The TAMPIL
 * extra decides whether the NISN row, title and value together, is shown or taken out of the
 * layout. Nothing is fetched or saved here.
 */
package com.dravotro.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Shows one player from the extras its caller puts. NOHP carries the player's registration
 * number; NISN is shown only when TAMPIL is "1" (a signed-in club).
 */
public class DetailPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_player);

        Intent intent = getIntent();
        // Callers must put TAMPIL, since it is compared below without a null check.
        String tampil = intent.getStringExtra("TAMPIL");
        String foto = intent.getStringExtra("FOTO");

        ImageView imgFoto = findViewById(R.id.imgFoto);
        Glide.with(this)
                .load(foto)
                .apply(new RequestOptions()
                        .error(R.drawable.ic_default_player)
                        .centerCrop())
                .into(imgFoto);

        ((TextView) findViewById(R.id.txtNama)).setText(intent.getStringExtra("NAMAPEMAIN"));
        ((TextView) findViewById(R.id.txtKlub)).setText(intent.getStringExtra("KLUB"));
        ((TextView) findViewById(R.id.txtTtl)).setText(intent.getStringExtra("TTL"));
        ((TextView) findViewById(R.id.txtAlamat)).setText(intent.getStringExtra("ALAMAT"));
        ((TextView) findViewById(R.id.txtNoreg)).setText(intent.getStringExtra("NOHP"));

        TextView txtNisnJudul = findViewById(R.id.txtNisnJudul);
        TextView txtNisn = findViewById(R.id.txtNisn);
        // matches needs the whole string to be 1, so "1" shows the NISN while "0", "" or "01" hide
        // it.
        if (tampil.matches("1")) {
            txtNisn.setText(intent.getStringExtra("NISN"));
            txtNisnJudul.setVisibility(View.VISIBLE);
            txtNisn.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the rows below move up into the freed space.
            txtNisnJudul.setVisibility(View.GONE);
            txtNisn.setVisibility(View.GONE);
        }

        ImageView imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
