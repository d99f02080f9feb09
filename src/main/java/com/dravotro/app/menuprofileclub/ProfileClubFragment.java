/*
 * Builds the club profile header from values saved in the session, showing the club logo and name,
 * and hosts three tabs backed by a ViewPager. The edit icon passes every session field as an extra
 * to UpdateClubActivity. The menu icon asks the hosting MenuActivity to open its drawer. Tabs and
 * pager are kept in step both ways: swiping updates the selected tab, and tapping a tab moves the
 * pager.
 */
package com.dravotro.app.menuprofileclub;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dravotro.app.MenuActivity;
import com.dravotro.app.R;
import com.dravotro.app.UpdateClubActivity;
import com.dravotro.app.adapter.AdapterTabDetailProfileClub;
import com.dravotro.app.util.SessionManager;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

public class ProfileClubFragment extends Fragment {
    /**
     * Filled once in onViewCreated from the session and read later by the edit click listener; a
     * value missing from the session stays null and is passed on as a null extra.
     */
    private String id,nama_lengkap,nama_club,provinsi,kabupaten,no_hp,email,logo_club,foto,status;
    TabLayout tabLayt;

    TextView txtNama;
    ImageView imgFoto;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_club, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SessionManager sessionManager = new SessionManager(getActivity());

        HashMap<String, String> user = sessionManager.getUserDetails();
        id = user.get("key_id");
        // noreg and tanggal are final locals so the anonymous click listener below can capture
        // them; the other values reach the listener through fields.
        final String noreg = user.get("key_no_reg_club");
        nama_lengkap = user.get("key_nama_lengkap");
        nama_club = user.get("key_nama_club");
        provinsi = user.get("key_provinsi");
        kabupaten = user.get("key_kabupaten");
        no_hp = user.get("key_no_hp");
        email = user.get("key_email");
        logo_club = user.get("key_logo_club");
        foto = user.get("key_foto");
        final String tanggal = user.get("key_tanggal_daftar");
        status = user.get("key_status");

        imgFoto = view.findViewById(R.id.imgFoto);
        txtNama = view.findViewById(R.id.txtNama);

        // Glide loads the logo URL into imgFoto, cropped to fill it; if loading fails, for example
        // because logo_club is null, ic_logo is shown instead.
        Glide.with(imgFoto.getContext())
                .load(logo_club)
                .apply(new RequestOptions()
                        .error(R.drawable.ic_logo)
                        .centerCrop())
                .into(imgFoto);

        txtNama.setText(nama_club);

        ImageView imgEdit = view.findViewById(R.id.imgEdit);
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra keys are upper-case names that UpdateClubActivity must read with the
                // same spelling.
                Intent intent = new Intent(getActivity(), UpdateClubActivity.class);
                intent.putExtra("ID", id);
                intent.putExtra("NAMA_LENGKAP", nama_lengkap);
                intent.putExtra("NAMA_CLUB", nama_club);
                intent.putExtra("PROVINSI", provinsi);
                intent.putExtra("KABUPATEN", kabupaten);
                intent.putExtra("NO_HP", no_hp);
                intent.putExtra("EMAIL", email);
                intent.putExtra("LOGO_CLUB", logo_club);
                intent.putExtra("FOTO", foto);
                intent.putExtra("STATUS", status);
                intent.putExtra("NO_REG_CLUB", noreg);
                intent.putExtra("TANGGAL_DAFTAR", tanggal);
                startActivity(intent);
            }
        });

        tabLayt = view.findViewById(R.id.tabLayt);
        // The order INFO, PEMAIN, EVENT fixes tab positions 0, 1 and 2, which onTabSelected passes
        // to the pager as page indexes.
        tabLayt.addTab(tabLayt.newTab().setText("INFO"));
        tabLayt.addTab(tabLayt.newTab().setText("PEMAIN"));
        tabLayt.addTab(tabLayt.newTab().setText("EVENT"));
        tabLayt.setTabGravity(TabLayout.GRAVITY_FILL);

        // Each tab gets its own TextView from tab_text_menu as its custom view; the loop must run
        // after all three tabs are added so that getTabCount returns 3.
        for (int i = 0; i < tabLayt.getTabCount(); i++) {
            TextView txtTab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tab_text_menu, null);
            tabLayt.getTabAt(i).setCustomView(txtTab);
        }

        final ViewPager viewPager = view.findViewById(R.id.pgrMenu);
        // The adapter is given the tab count, 3 here, and the child fragment manager, so its pages
        // are managed by this fragment.
        AdapterTabDetailProfileClub adapter = new AdapterTabDetailProfileClub(getChildFragmentManager(), tabLayt.getTabCount());
        viewPager.setAdapter(adapter);
        // Page changes are forwarded to the tab strip, and the listener below sends tab taps back
        // to the pager, so both stay on the same position.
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
            public void onTabReselected(TabLayout.Tab tab) { }
        });

        ImageView imgMenu = view.findViewById(R.id.imgMenu);
        // The cast requires the host to be a MenuActivity; under any other activity, a tap throws
        // ClassCastException.
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MenuActivity) getActivity()).openDrawer();
            }
        });
    }
}
