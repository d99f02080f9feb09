/*
 * Shows a club's logo and name from the FOTO and NAMA extras, and hosts two tabs whose pages come
 * from AdapterTabDetailClub. The tab strip and the ViewPager are linked both ways: a page-change
 * listener moves the selected tab on a swipe, and the tab listener moves the pager on a tap. The
 * other extras stay on the intent for the tab pages.
 */
package com.dravotro.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dravotro.app.adapter.AdapterTabDetailClub;
import com.google.android.material.tabs.TabLayout;

/**
 * A club tapped in ClubFragment: logo and name on top, tabs INFO and PEMAIN below. The tab
 * fragments read ALAMAT, PEMILIK, EMAIL, NOHP and NIK from this activity's intent.
 */
public class DetailClubActivity extends AppCompatActivity {
    TabLayout tabLayt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_club);

        Intent intent = getIntent();
        String foto = intent.getStringExtra("FOTO");
        String nama = intent.getStringExtra("NAMA");

        ImageView imgFoto = findViewById(R.id.imgFoto);
        // If FOTO is missing or fails to load, Glide shows ic_logo in its place, center-cropped
        // like the photo.
        Glide.with(this)
                .load(foto)
                .apply(new RequestOptions()
                        .error(R.drawable.ic_logo)
                        .centerCrop())
                .into(imgFoto);

        ((TextView) findViewById(R.id.txtNama)).setText(nama);

        tabLayt = findViewById(R.id.tabLayt);
        tabLayt.addTab(tabLayt.newTab().setText("INFO"));
        tabLayt.addTab(tabLayt.newTab().setText("PEMAIN"));
        tabLayt.setTabGravity(TabLayout.GRAVITY_FILL);

        // Runs after both tabs are added, so the loop gives INFO and PEMAIN each a fresh
        // tab_text_menu view; inflating with a null parent drops that layout's root params.
        for (int i = 0; i < tabLayt.getTabCount(); i++) {
            TextView txtTab = (TextView) LayoutInflater.from(this).inflate(R.layout.tab_text_menu, null);
            tabLayt.getTabAt(i).setCustomView(txtTab);
        }

        final ViewPager viewPager = findViewById(R.id.pgrMenu);
        // The adapter is given the tab count, two here, so pages and tabs line up by position.
        AdapterTabDetailClub adapter = new AdapterTabDetailClub(getSupportFragmentManager(), tabLayt.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayt));
        // Only a new selection needs action, moving the pager to that tab's position; unselect and
        // reselect do nothing.
        tabLayt.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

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
}
