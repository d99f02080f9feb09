/*
 * Supplies the pages of a tabbed pager, one player fragment per tab, with the tab count given to
 * the constructor. As a FragmentStatePagerAdapter it builds a new fragment when a page is needed,
 * and it can destroy pages that leave view while saving their state.
 */
package com.dravotro.app.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dravotro.app.menupemain.Player08Fragment;
import com.dravotro.app.menupemain.Player09Fragment;
import com.dravotro.app.menupemain.Player10Fragment;
import com.dravotro.app.menupemain.Player11Fragment;
import com.dravotro.app.menupemain.Player12Fragment;
import com.dravotro.app.menupemain.Player13Fragment;
import com.dravotro.app.menupemain.Player14Fragment;
import com.dravotro.app.menupemain.Player15Fragment;
import com.dravotro.app.menupemain.Player16Fragment;

public class AdapterTabPlayer extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public AdapterTabPlayer(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Nullable
    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 8 map in order to Player08Fragment through Player16Fragment; any other
        // position returns null, so the tab count should not exceed nine.
        switch (position) {
            case 0:
                return new Player08Fragment();
            case 1:
                return new Player09Fragment();
            case 2:
                return new Player10Fragment();
            case 3:
                return new Player11Fragment();
            case 4:
                return new Player12Fragment();
            case 5:
                return new Player13Fragment();
            case 6:
                return new Player14Fragment();
            case 7:
                return new Player15Fragment();
            case 8:
                return new Player16Fragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Reports the count passed to the constructor, not the nine fragments the switch covers.
        return mNumOfTabs;
    }
}
