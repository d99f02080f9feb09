/*
 * Fills the news detail layout from intent extras alone, with no network request of its own. The
 * date goes through Module.formatDate and the picture is loaded by Glide; the back icon finishes
 * the activity.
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
import com.dravotro.app.util.Module;

/**
 * Shows one news item from the extras the news tabs put.
 */
public class DetailNewsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_news);

        Intent intent = getIntent();
        // Only the date is reformatted; title, category, author and body are shown as received,
        // and a missing extra leaves its view empty.
        String tanggal = intent.getStringExtra("TANGGAL");
        String gambar = intent.getStringExtra("GAMBAR");

        ((TextView) findViewById(R.id.txtJudul)).setText(intent.getStringExtra("JUDUL"));
        ((TextView) findViewById(R.id.txtTanggal)).setText(new Module().formatDate(tanggal));
        ((TextView) findViewById(R.id.txtKategori)).setText(intent.getStringExtra("KATEGORI"));
        ((TextView) findViewById(R.id.txtPenulis)).setText(intent.getStringExtra("PENULIS"));
        ((TextView) findViewById(R.id.txtDeskripsi)).setText(intent.getStringExtra("DESKRIPSI"));

        ImageView imgGambar = findViewById(R.id.imgGambar);
        // A missing or failing image URL shows ic_default_news instead.
        Glide.with(this)
                .load(gambar)
                .apply(new RequestOptions()
                        .error(R.drawable.ic_default_news)
                        .centerCrop())
                .into(imgGambar);

        ImageView imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
