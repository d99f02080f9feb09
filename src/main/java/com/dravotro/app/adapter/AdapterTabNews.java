package com.dravotro.app.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dravotro.app.menuberita.NewsArtikelFragment;
import com.dravotro.app.menuberita.NewsBeritaFragment;
import com.dravotro.app.menuberita.NewsRegulasiFragment;

/**
 * Pages for NewsFragment's tabs in the order it adds them: Berita, Artikel, Regulasi.
 * A new fragment is built per position; a position past the last one yields null.
 */
public class AdapterTabNews extends FragmentStatePagerAdapter {
    /**
     * This should be at most 3, because getItem builds pages only for positions 0 to 2.
     */
    int mNumOfTabs;

    public AdapterTabNews(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Nullable
    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built on each call. Any saved page state is restored by
        // FragmentStatePagerAdapter, not kept here.
        switch (position) {
            case 0:
                return new NewsBeritaFragment();
            case 1:
                return new NewsArtikelFragment();
            case 2:
                return new NewsRegulasiFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // The count comes from the constructor argument, not from the cases in getItem.
        return mNumOfTabs;
    }
}
