/*
 * Backs a search screen's view pager with one search-result fragment per tab, taking tab titles
 * from a menu resource. The fragment list and the inflated menu are matched by position: item i's
 * title labels fragment i, and updateSearch2 sends the search condition to fragment i, saying
 * whether that tab is the all-folders tab. A menu must be loaded through setMenuRes or reloadMenu
 * before titles are requested or a search is sent.
 */
package com.drarezo.mail.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Menu;

import androidx.annotation.MenuRes;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import com.drarezo.mail.R;
import com.drarezo.mail.fragment.ExchangeSearchMailListFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExchangeSearchViewPagerAdapter extends FragmentPagerAdapter {
    public List<ExchangeSearchMailListFragment> fragments;
    public Context context;
    public Menu menu;
    public Set<Object> fragmentKeys;
    public String searchKeyword;
    public String folderName;
    public Fragment currentFragment;

    public ExchangeSearchViewPagerAdapter(FragmentActivity activity, String keyword, String folderName, List<ExchangeSearchMailListFragment> fragments) {
        // Behaviour flag 0 keeps FragmentPagerAdapter's legacy mode, which signals visibility to
        // pages through the user-visible hint rather than lifecycle states.
        super(activity.getSupportFragmentManager(), 0);
        this.context = activity;
        this.fragments = fragments;
        fragmentKeys = new HashSet<>();
        this.searchKeyword = keyword;
        this.folderName = folderName;
    }

    public final ExchangeSearchMailListFragment getFragmentAt(int position) {
        return fragments.get(position);
    }

    public void clearFragmentCache() {
        fragmentKeys.clear();
        notifyDataSetChanged();
    }

    public void setMenuRes(@MenuRes int menuRes) {
        reloadMenu(menuRes, false);
    }

    @SuppressLint("RestrictedApi")
    public void reloadMenu(@MenuRes int menuRes, boolean showReadTab) {
        SupportMenuInflater menuInflater = new SupportMenuInflater(context);
        final MenuBuilder menu = new MenuBuilder(context);
        menuInflater.inflate(menuRes, menu);
        this.menu = menu;
        fragmentKeys.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return getFragmentAt(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return menu.getItem(position).getTitle();
    }

    /**
     * Iterates over menu items and indexes fragments with the same position, so the menu must not
     * hold more items than the list has fragments.
     */
    public void updateSearch2(String condition) {
        for (int i = 0; i < menu.size(); i++) {
            boolean allFoledr = false;
            if (menu.getItem(i).getItemId() == R.id.tab_all_folder) {
                allFoledr = true;
            }
            getFragmentAt(i).updateSearch(condition, allFoledr);
        }
    }
}
