/*
 * Supplies a FragmentPagerAdapter whose tab count and titles come from a Menu. Each menu item's
 * content description holds the fully qualified class name of the SearchResultFragment to show.
 * Fragments are created by reflection on the first getItem for a position, given that position and
 * the copied intent extras as arguments. They are then cached by position in a SparseArray that
 * callers read through getFragmentArrayMap.
 */
package com.drarezo.search.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.drarezo.search.fragment.SearchResultFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private SparseArray<SearchResultFragment> fragmentArrayMap;
    private Menu mMenu;
    private Bundle mExtras;

    private TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    private SearchResultFragment<?> getTabFragmentByClassName(@NonNull String classname) {
        try {
            // Needs a public no-argument constructor. Any failure, including a missing class or
            // one that is not a SearchResultFragment, is rethrown as IllegalArgumentException.
            return (SearchResultFragment<?>) Class.forName(classname).getConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Can not find class " + classname, e);
        }
    }

    @Override
    public int getCount() {
        // Reads the menu size on each call, so items added to the menu later change the count.
        return mMenu.size();
    }

    public SparseArray<SearchResultFragment> getFragmentArrayMap() {
        return fragmentArrayMap;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mMenu.getItem(position).getTitle();
    }

    @SuppressLint("RestrictedApi")
    public TabPagerAdapter(@NonNull FragmentActivity activity, @NonNull Menu menu) {
        this(activity.getSupportFragmentManager());
        this.mMenu = menu;
        Bundle extras = activity.getIntent().getExtras();
        // Copies the extras so later changes to the intent's bundle do not reach the fragments,
        // and a null becomes an empty Bundle. This one copy is shared by every fragment as its
        // arguments.
        this.mExtras = extras == null ? new Bundle() : new Bundle(extras);
        // Sized to the menu as an initial capacity; the array can still grow.
        fragmentArrayMap = new SparseArray<>(mMenu.size());
    }

    @NonNull
    @Override
    public SearchResultFragment<?> getItem(int position) {

        SearchResultFragment fragment = fragmentArrayMap.get(position);
        if (fragment == null) {
            // The content description must be non-null, or toString throws NullPointerException.
            String classname = MenuItemCompat.getContentDescription(mMenu.getItem(position)).toString();
            fragment = getTabFragmentByClassName(classname);
            fragment.setPosition(position);
            fragment.setArguments(mExtras);
            // Caching means later getItem calls for this position return the same instance without
            // reflection.
            fragmentArrayMap.put(position, fragment);
        }

        return fragment;
    }
}
