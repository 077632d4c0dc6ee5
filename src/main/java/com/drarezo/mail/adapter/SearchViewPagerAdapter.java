/*
 * Shows tabbed search-result pages whose tabs come from a menu resource. Each menu item makes a
 * page: its title is the tab title, and its item id is both the pager item id and the key for the
 * page's fragment. Each page is a NewMessageListFragment running a manual LocalSearch limited to
 * one account, built on first request and kept in a sparse array. Through seenItems,
 * getItemPosition answers POSITION_NONE the first time it is asked about each page object, so a
 * notify after inflating a menu or clearing the set rebuilds each page once.
 */
package com.drarezo.mail.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewGroup;

import androidx.annotation.MenuRes;
import androidx.annotation.Nullable;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import com.drarezo.mail.fragment.NewMessageListFragment;
import com.drarezo.mail.search.LocalSearch;

import java.util.HashSet;
import java.util.Set;

/**
 * 搜索结果
 */
public class SearchViewPagerAdapter extends FragmentPagerAdapter {
    public Menu menu;
    /**
     * Page objects already answered once by getItemPosition; it is emptied whenever a menu is
     * inflated or clearSeenItems runs.
     */
    public Set<Object> seenItems;
    public Context context;
    public SparseArray<NewMessageListFragment> fragments;
    public Fragment primaryFragment;
    public String accountUuid;

    public SearchViewPagerAdapter(FragmentActivity activity, String accountUuid) {
        super(activity.getSupportFragmentManager());
        this.context = activity;
        this.fragments = new SparseArray<>();
        this.seenItems = new HashSet<>();
        this.accountUuid = accountUuid;
    }

    @Nullable
    public NewMessageListFragment getPrimaryFragment() {
        if (primaryFragment instanceof NewMessageListFragment) {
            return (NewMessageListFragment) primaryFragment;
        }
        return null;
    }

    public final NewMessageListFragment getFragment(int position) {
        // Menu item ids are ints, so the narrowing cast keeps the value; keying by id rather than
        // position keeps a fragment paired with its menu item.
        final int itemId = (int) getItemId(position);

        NewMessageListFragment fragment = fragments.get(itemId);
        if (fragment == null) {
            LocalSearch localSearch = new LocalSearch();
            localSearch.addAccountUuid(accountUuid);
            localSearch.setManualSearch(true);
            fragment = NewMessageListFragment.newInstance(localSearch, true);
            fragments.put(itemId, fragment);
        }

        // The value given to the fragment is the menu item id, not the pager index.
        fragment.setPosition(itemId);

        return fragment;
    }

    public void clearSeenItems() {
        seenItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no menu inflated the pager sees zero pages, so getItemId and getPageTitle, which
        // read the menu directly, have no position to look up.
        return menu == null ? 0 : menu.size();
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public long getItemId(int position) {
        return menu.getItem(position).getItemId();
    }

    @Override
    public int getItemPosition(Object object) {
        if (!seenItems.contains(object)) {
            seenItems.add(object);
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return menu.getItem(position).getTitle();
    }

    public void setMenuResource(@MenuRes int menuRes) {
        inflateMenu(menuRes, false);
    }

    @SuppressLint("RestrictedApi")
    public void inflateMenu(@MenuRes int menuRes, boolean isDestroyed) {
        MenuInflater menuInflater = new SupportMenuInflater(context);
        // A new MenuBuilder replaces the previous menu, so the page set is exactly the items of
        // the latest resource.
        menu = new MenuBuilder(context);
        menuInflater.inflate(menuRes, menu);
        seenItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        primaryFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
