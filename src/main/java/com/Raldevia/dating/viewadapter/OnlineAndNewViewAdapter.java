/*
 * Pager adapter that builds a fresh fragment for each page it is asked for, with the page count
 * fixed at construction.
 */
package com.Raldevia.dating.viewadapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.Raldevia.dating.OnlineUserFragment;
import com.Raldevia.dating.YakinUserFragment;

/**
 * HomeFragment's pager: page 0 the online users, page 1 the users nearby.
 */
public class OnlineAndNewViewAdapter extends FragmentStatePagerAdapter {

    private int tabCount;

    public OnlineAndNewViewAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new OnlineUserFragment();
        }
        // Every position other than 0 yields YakinUserFragment, so a tabCount above 2 repeats it.
        return new YakinUserFragment();
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
