/*
 * Builds the event screen's header and age-group tabs for the festival stored in the session.
 * onViewCreated sets the title and banner, adds two or three tabs by festival name and gives each
 * tab a custom text view. It then links the tabs to a ViewPager whose adapter is given the tab
 * count, and the pager and tabs follow each other in both directions. A register button is made
 * visible only for a logged-in user whose status is CLUB.
 */
package com.dravotro.app.menuevent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravotro.app.MenuActivity;
import com.dravotro.app.R;
import com.dravotro.app.RegisterEventActivity;
import com.dravotro.app.adapter.AdapterTabEvent;
import com.dravotro.app.adapter.AdapterTabEventGarudaCup;
import com.dravotro.app.util.SessionManager;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

public class EventFragment extends Fragment {
    ImageView imgChat,imgBanner;
    Button btnDaftar;
    TextView txtTitle;
    SessionManager sessionManager;
    TabLayout tabLayt;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_event,null);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sessionManager=new SessionManager(getActivity());
        // The status may be absent when nobody is logged in; it is compared only after the
        // is_login check below.
        HashMap<String,String> user=sessionManager.getUserDetails();
        String status=user.get("key_status");

        HashMap<String,String> festival_category=sessionManager.getFestivalCategory();
        String namafestival=festival_category.get("key_festival");

        txtTitle=view.findViewById(R.id.txtTitle);
        // The festival name must be non-null here because toUpperCase is called on it.
        txtTitle.setText(namafestival.toUpperCase());

        ImageView imgMenu=view.findViewById(R.id.imgMenu);
        // The host activity must be a MenuActivity, because the click handler casts to it to open
        // the drawer.
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MenuActivity)getActivity()).openDrawer();
            }
        });

        imgChat=view.findViewById(R.id.imgChat);
        imgChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chat link is opened with ACTION_VIEW, so the system picks the app that
                // handles it.
                Intent iChat=new Intent(Intent.ACTION_VIEW);
                iChat.setData(Uri.parse("https://api.whatsapp.com/send?phone=620000000000"));
                startActivity(iChat);
            }
        });

        tabLayt = view.findViewById(R.id.tabLayt);
        imgBanner=view.findViewById(R.id.imgBanner);
        // The festival name selects the tabs and banner. The first name gets U-10 and U-12, the
        // second gets U-10, U-11 and U-12, and any other name gets U-10 and U-12 with a third
        // banner.
        if(namafestival.matches("Biskuat Academy")){
            tabLayt.addTab(tabLayt.newTab().setText("U-10"));
            tabLayt.addTab(tabLayt.newTab().setText("U-12"));
            imgBanner.setImageResource(R.drawable.banner);
        }else if(namafestival.matches("Garuda Cup")){
            tabLayt.addTab(tabLayt.newTab().setText("U-10"));
            tabLayt.addTab(tabLayt.newTab().setText("U-11"));
            tabLayt.addTab(tabLayt.newTab().setText("U-12"));
            imgBanner.setImageResource(R.drawable.banner_garuda_cup);
        }else{
            tabLayt.addTab(tabLayt.newTab().setText("U-10"));
            tabLayt.addTab(tabLayt.newTab().setText("U-12"));
            imgBanner.setImageResource(R.drawable.banner_garuda_anak_nusantara);
        }
        imgBanner.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        tabLayt.setTabGravity(TabLayout.GRAVITY_FILL);
        //set custom tab
        for (int i = 0; i < tabLayt.getTabCount(); i++) {
            TextView tv =
                    (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tab_text_menu, null);
            TabLayout.Tab tab = tabLayt.getTabAt(i);
            tab.setCustomView(tv);
        }
        // Only the three-tab festival uses AdapterTabEventGarudaCup. Apart from the adapter class,
        // both branches wire the pager the same way and pass the tab count (2 or 3).
        if(namafestival.matches("Garuda Cup")){
            final ViewPager viewPager = view.findViewById(R.id.pgrMenu);
            final AdapterTabEventGarudaCup pagerAdapter = new AdapterTabEventGarudaCup(getChildFragmentManager(), tabLayt.getTabCount());
            viewPager.setAdapter(pagerAdapter);
            // Swiping a page updates the selected tab, and the tab listener below moves the pager
            // when a tab is tapped.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayt));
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
        }else{
            final ViewPager viewPager = view.findViewById(R.id.pgrMenu);
            final AdapterTabEvent pagerAdapter = new AdapterTabEvent(getChildFragmentManager(), tabLayt.getTabCount());
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayt));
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
        }
        btnDaftar=view.findViewById(R.id.btnDaftar);
        // is_login is checked first, so status is compared only for a logged-in user. This code
        // only ever makes the button visible and never hides it.
        if(sessionManager.is_login()){
            if(status.matches("CLUB")){
                btnDaftar.setVisibility(View.VISIBLE);
            }
        }
        // The click listener is attached regardless of visibility, so whenever the button is shown
        // it opens RegisterEventActivity.
        btnDaftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), RegisterEventActivity.class));
            }
        });
    }
}
