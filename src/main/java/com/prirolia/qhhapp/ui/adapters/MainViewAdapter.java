/*
 * A two-page FragmentPagerAdapter. Position 0 is the account info page and position 1 is the apps
 * page, and each title is read from string resources through an injected ResourceUtil. getCount,
 * getItem and getPageTitle must be changed together when a page is added or removed.
 */
package com.prirolia.qhhapp.ui.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prirolia.qhhapp.CoralInjector;
import com.prirolia.qhhapp.R;
import com.prirolia.qhhapp.ui.AccountInfoFragment;
import com.prirolia.qhhapp.ui.AppsFragment;
import com.prirolia.qhhapp.util.ResourceUtil;

import javax.inject.Inject;

public class MainViewAdapter extends FragmentPagerAdapter {
    @Inject
    ResourceUtil resourceUtil;

    public MainViewAdapter(FragmentManager fragmentManager, Activity activity) {
        super(fragmentManager);
        ((CoralInjector) activity.getApplication()).inject(this);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return resourceUtil.getString(R.string.account_info);
        }
        if (position == 1) {
            return resourceUtil.getString(R.string.more_apps);
        }
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new AccountInfoFragment();
            case 1:
                return new AppsFragment();
            default:
                // The pager asks only for positions below getCount, so with a count of 2 this
                // branch is not reached.
                return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
