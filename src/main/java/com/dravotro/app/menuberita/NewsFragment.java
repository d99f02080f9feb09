/*
 * Hosts three news tabs, Berita, Artikel and Regulasi, as a TabLayout bound to a ViewPager whose
 * AdapterTabNews pages are built with the child fragment manager. Selection stays in step both
 * ways: swiping the pager updates the tab through TabLayoutOnPageChangeListener, and tapping a tab
 * moves the pager. The menu icon opens the drawer of the hosting MenuActivity.
 */
package com.dravotro.app.menuberita;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravotro.app.MenuActivity;
import com.dravotro.app.R;
import com.dravotro.app.adapter.AdapterTabNews;
import com.google.android.material.tabs.TabLayout;

public class NewsFragment extends Fragment {

    TabLayout tabLayt;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Tombol menu membuka drawer
        ImageView imgMenu = view.findViewById(R.id.imgMenu);
        // The cast requires the host activity to be MenuActivity; any other host throws
        // ClassCastException on tap.
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MenuActivity)getActivity()).openDrawer();
            }
        });

        //Atur tablayout
        tabLayt = view.findViewById(R.id.tabLayt);
        tabLayt.addTab(tabLayt.newTab().setText("Berita"));
        tabLayt.addTab(tabLayt.newTab().setText("Artikel"));
        tabLayt.addTab(tabLayt.newTab().setText("Regulasi"));
        tabLayt.setTabGravity(TabLayout.GRAVITY_FILL);

        // Runs after all tabs are added and gives each one a custom view inflated from
        // tab_text_menu.
        for (int i = 0; i < tabLayt.getTabCount(); i++) {

            //trick to custom tab_text_menu
            @SuppressLint("InflateParams") TextView tabOne = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tab_text_menu, null);

            tabLayt.getTabAt(i).setCustomView(tabOne);
        }

        final ViewPager viewPager = view.findViewById(R.id.pgrMenu);
        // The page count comes from getTabCount, so the adapter gets 3 and pager pages line up
        // with tab positions.
        final AdapterTabNews adapter = new AdapterTabNews(getChildFragmentManager(), tabLayt.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayt));

        // Only a new selection moves the pager; reselecting or unselecting needs no action.
        tabLayt.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, null);
    }
}
