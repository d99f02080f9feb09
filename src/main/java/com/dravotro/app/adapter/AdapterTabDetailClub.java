/*
 * Supplies the pager's fragments by position, a new instance on each getItem call, and reports
 * whatever tab count its caller passed.
 */
package com.dravotro.app.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dravotro.app.menuclub.ClubInfoFragment;
import com.dravotro.app.menuclub.ClubPlayerFragment;

/**
 * Pages of DetailClubActivity: position 0 is INFO (ClubInfoFragment), 1 is PEMAIN
 * (ClubPlayerFragment).
 */
public class AdapterTabDetailClub extends FragmentStatePagerAdapter {
    /**
     * Returned unchanged by getCount; positions from 2 upward make getItem return null.
     */
    int mNumOfTabs;

    public AdapterTabDetailClub(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Nullable
    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter calls this only when it holds no fragment for the position,
        // then restores any saved state into the new one.
        switch (position) {
            case 0:
                return new ClubInfoFragment();
            case 1:
                return new ClubPlayerFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
