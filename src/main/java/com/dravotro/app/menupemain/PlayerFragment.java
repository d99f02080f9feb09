/*
 * Hosts the player section: six tabs labelled U-9 to U-14 kept in step with a ViewPager fed by
 * AdapterTabPlayer, a menu icon that opens MenuActivity's drawer, and a search bottom sheet.
 * onViewCreated reads the UMUR extra from the host activity's intent and picks the starting tab
 * from it. For values other than "8" it then removes that extra from the intent. The search icon
 * and the sheet's close icon both call sheetStatus to toggle the sheet, and the search button
 * opens SearchResultActivity with the typed text.
 */
package com.dravotro.app.menupemain;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dravotro.app.MenuActivity;
import com.dravotro.app.R;
import com.dravotro.app.SearchResultActivity;
import com.dravotro.app.adapter.AdapterTabPlayer;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;

public class PlayerFragment extends Fragment {

    TabLayout tabLayt;
    ImageView imgSearch;

    /**
     * Stays "8" when the intent has an extras bundle but no UMUR key; with no extras at all it
     * also keeps this value.
     */
    String umur = "8";
    private LinearLayout bottom_sheet;
    ImageView imgTtup;
    EditText edtCari;
    Button btnCari, btnSemua;
    private BottomSheetBehavior sheetBehavior;
    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The extras belong to the host activity's intent, not to fragment arguments.
        Intent intent = getActivity().getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null){
            if (extras.containsKey("UMUR")) {
                umur = getActivity().getIntent().getStringExtra("UMUR");
            }else{
                umur = "8";
            }
        }
        imgSearch = v.findViewById(R.id.imgSearch);
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetStatus();
            }
        });
        ImageView imgMenu = v.findViewById(R.id.imgMenu);
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MenuActivity) getActivity()).openDrawer();
            }
        });
        tabLayt = v.findViewById(R.id.tabLayt);

        // Exactly six tabs, at positions 0 to 5; the pager adapter is sized from this count.
        tabLayt.addTab(tabLayt.newTab().setText("U-9"));
        tabLayt.addTab(tabLayt.newTab().setText("U-10"));
        tabLayt.addTab(tabLayt.newTab().setText("U-11"));
        tabLayt.addTab(tabLayt.newTab().setText("U-12"));
        tabLayt.addTab(tabLayt.newTab().setText("U-13"));
        tabLayt.addTab(tabLayt.newTab().setText("U-14"));

        tabLayt.setTabGravity(TabLayout.GRAVITY_FILL);

        // Gives every tab the same inflated TextView layout; the null parent is why the
        // InflateParams lint check is suppressed.
        for (int i = 0; i < tabLayt.getTabCount(); i++) {
            @SuppressLint("InflateParams") TextView tabOne = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tab_text_menu, null);
            tabLayt.getTabAt(i).setCustomView(tabOne);
        }
        final ViewPager viewPager = v.findViewById(R.id.pgrMenu);
        PagerAdapter adapter = new AdapterTabPlayer(getChildFragmentManager(), tabLayt.getTabCount());
        viewPager.setAdapter(adapter);

        // The two listeners keep the pager and the tabs in step in both directions: a swipe moves
        // the tab, and a tab tap moves the pager.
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

        // Maps umur to a tab index: "8" gives 0 and "13" gives 5, so "11" selects index 3. For
        // "14" to "16", getTabAt returns null with six tabs, so the null checks leave the
        // selection unchanged.
        if (umur.matches("8")){
            tabLayt.getTabAt(0).select();
        }else if (umur.matches("9")) {
            tabLayt.getTabAt(1).select();
            // Removing the extra means a later onViewCreated with the same intent falls back to
            // "8".
            intent.removeExtra("UMUR");
        }else if (umur.matches("10")) {
            tabLayt.getTabAt(2).select();
            intent.removeExtra("UMUR");
        }else if (umur.matches("11")) {
            tabLayt.getTabAt(3).select();
            intent.removeExtra("UMUR");
        }else if (umur.matches("12")) {
            tabLayt.getTabAt(4).select();
            intent.removeExtra("UMUR");
        }else if (umur.matches("13")) {
            tabLayt.getTabAt(5).select();
            intent.removeExtra("UMUR");
        }else if (umur.matches("14")) {
            if (tabLayt.getTabAt(6) != null) tabLayt.getTabAt(6).select();
            intent.removeExtra("UMUR");
        }else if (umur.matches("15")) {
            if (tabLayt.getTabAt(7) != null) tabLayt.getTabAt(7).select();
            intent.removeExtra("UMUR");
        }else if (umur.matches("16")) {
            if (tabLayt.getTabAt(8) != null) tabLayt.getTabAt(8).select();
            intent.removeExtra("UMUR");
        }

        bottom_sheet = v.findViewById(R.id.bottom_sheet_search_player);
        imgTtup = v.findViewById(R.id.imgTtup);
        edtCari = v.findViewById(R.id.edtCari);
        btnCari = v.findViewById(R.id.btnCari);
        btnSemua = v.findViewById(R.id.btnSemua);

        // Must run before any call to sheetStatus; both callers are the click handlers set up in
        // this method.
        sheetBehavior = BottomSheetBehavior.from(bottom_sheet);

        imgTtup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sheetStatus();
            }
        });
        btnCari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), SearchResultActivity.class);
                i.putExtra("NAMA", edtCari.getText().toString());
                // Search sends the typed name with an empty UMUR.
                i.putExtra("UMUR", "");
                startActivity(i);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_player, null);
    }

    /**
     * Any state other than expanded, such as collapsed, hidden or dragging, expands the sheet; an
     * expanded sheet is collapsed.
     */
    private void sheetStatus(){
        if(sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
}
