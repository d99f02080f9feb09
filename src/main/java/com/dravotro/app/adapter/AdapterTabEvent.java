package com.dravotro.app.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dravotro.app.menuevent.Event10Fragment;
import com.dravotro.app.menuevent.Event12Fragment;

/**
 * Pages for EventFragment's two tabs, U-10 then U-12, used for every festival except Garuda Cup.
 * A new fragment is built per position; a position past the last one yields null.
 */
public class AdapterTabEvent extends FragmentStatePagerAdapter {
    /**
     * This should be at most 2, because getItem builds pages only for positions 0 and 1.
     */
    int mNumOfTabs;

    public AdapterTabEvent(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Nullable
    @Override
    public Fragment getItem(int position) {
        // Position 0 is U-10 and 1 is U-12. Event11Fragment has no page here.
        switch (position) {
            case 0:
                return new Event10Fragment();
            case 1:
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
