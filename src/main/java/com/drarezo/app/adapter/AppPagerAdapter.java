/*
 * Supplies a ViewPager with one page, an app store fragment, titled from a tab string array.
 */
package com.drarezo.app.adapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.goertek.im.R;
import com.drarezo.app.fragment.AppStoreFragment;

public class AppPagerAdapter extends FragmentPagerAdapter {
    private String[] tabs;

    public AppPagerAdapter(AppCompatActivity activity) {
        super(activity.getSupportFragmentManager());
        tabs = activity.getResources().getStringArray(R.array.app_tabs);
    }

    @Override
    public int getCount() {
        // Only one page is reported, so only the first tab title is read and getItem builds the
        // same fragment whatever the position.
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position];
    }

    @Override
    public Fragment getItem(int position) {
        return AppStoreFragment.newInstance(1);
    }
}
