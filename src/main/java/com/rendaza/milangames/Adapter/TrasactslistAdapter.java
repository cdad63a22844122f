/*
 * Maps pager positions to fresh transaction-list fragments. Position 1 gives credits, 2 gives
 * debits, and 0 gives the full list. TAB_TITLES supplies both the tab labels and, through its
 * length, the page count.
 */
package com.rendaza.milangames.Adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.rendaza.milangames.Fragment.AllFragment;
import com.rendaza.milangames.Fragment.MainInFragment;
import com.rendaza.milangames.Fragment.MainOutFragment;

/**
 * The passbook's three tabs: every transaction, the credits and the debits.
 */
public class TrasactslistAdapter extends FragmentPagerAdapter {
    private static final String[] TAB_TITLES = {"All", "In", "Out"};

    public TrasactslistAdapter(Context context, FragmentManager fm) {
        // With this behavior only the visible tab's fragment reaches RESUMED, and the other
        // fragments stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 1) {
            return new MainInFragment();
        } else if (position == 2) {
            return new MainOutFragment();
        }
        // Position 0, and any position other than 1 or 2, falls through to the all-transactions
        // list.
        return new AllFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The array is indexed directly, so the position must stay below getCount.
        return TAB_TITLES[position];
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}
