package com.dravotro.app.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dravotro.app.menuevent.Event10Fragment;
import com.dravotro.app.menuevent.Event11Fragment;
import com.dravotro.app.menuevent.Event12Fragment;

/**
 * Pages for EventFragment's Garuda Cup tabs in the order it adds them: U-10, U-11, U-12.
 * A new fragment is built per position; a position past the last one yields null.
 */
public class AdapterTabEventGarudaCup extends FragmentStatePagerAdapter {
    /**
     * This should be at most 3, because getItem builds pages only for positions 0 to 2.
     */
    int mNumOfTabs;

    public AdapterTabEventGarudaCup(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Nullable
    @Override
    public Fragment getItem(int position) {
        // Position 1 is U-11, so U-12 sits at 2 here, unlike AdapterTabEvent.
        switch (position) {
            case 0:
                return new Event10Fragment();
            case 1:
                return new Event11Fragment();
            case 2:
                return new Event12Fragment();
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
