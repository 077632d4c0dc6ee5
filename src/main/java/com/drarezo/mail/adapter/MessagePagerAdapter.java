/*
 * Shows one message-list page per folder in a ViewPager, backed by the folders list and a
 * position-indexed cache of fragments. getItem builds a fragment on its first request and stores
 * it in that cache. setFolders swaps in a new folder list, clears cached slots whose folder name
 * moved or vanished, and notifies both the pager and any attached dropdown adapter.
 * getItemPosition then reports cleared fragments as POSITION_NONE so the pager discards them, and
 * setPrimaryItem records the page being shown.
 */
package com.drarezo.mail.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.drarezo.mail.Account;
import com.drarezo.mail.activity.FolderInfoHolder;
import com.drarezo.mail.fragment.NewMessageListFragment;
import com.drarezo.mail.search.LocalSearch;

import java.util.ArrayList;
import java.util.List;

public class MessagePagerAdapter extends FragmentPagerAdapter {
    public List<FolderInfoHolder> folders = new ArrayList<>();
    /**
     * Indexed like folders, but it may be shorter and may hold null slots, which mean the page
     * still has to be built.
     */
    public ArrayList<NewMessageListFragment> fragments = new ArrayList<>();
    public NewMessageListFragment primaryFragment;
    public Account account;
    public MessageDropdownAdapter dropdownAdapter;

    public MessagePagerAdapter(FragmentManager fm, Account account) {
        super(fm);
        this.account = account;
    }
    public void setDropdownAdapter(MessageDropdownAdapter dropdownAdapter) {
        this.dropdownAdapter = dropdownAdapter;
    }

    @Nullable
    public NewMessageListFragment getPrimaryFragment() {
        return primaryFragment;
    }

    /**
     * indexOf matches through FolderInfoHolder.equals against a holder that carries only the name,
     * and returns -1 when no folder matches.
     */
    public int getFolderPosition(String name) {
        FolderInfoHolder holder = new FolderInfoHolder();
        holder.name = name;
        return folders.indexOf(holder);
    }

    public FolderInfoHolder getFolder(int position) {
        return folders.get(position);
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Fragment getItem(int position) {
        NewMessageListFragment fragment = null;
        if (position < fragments.size()) {
            fragment = fragments.get(position);
        }
        if (null == fragment) {
            FolderInfoHolder holder = folders.get(position);
            LocalSearch search;
            // The reserved name selects the flagged-message search instead of a single-folder
            // search; either way the search is then limited to this account.
            if (TextUtils.equals(holder.name, "K9Mail-FLAGGED")) {
                search = LocalSearch.newFlaggedSearch();
            } else {
                search = new LocalSearch(holder.name);
                search.addAllowedFolder(holder.name);
            }
            search.addAccountUuid(account.getUuid());
            fragment = NewMessageListFragment.newInstance(search);

            while (fragments.size() <= position) fragments.add(null);
            // The list is padded with nulls first, since set past its end would throw; for
            // example, size 1 and position 3 adds three nulls.
            fragments.set(position, fragment);
        }
        return fragment;
    }

    @Override
    public long getItemId(int position) {
        long code = 1;
        if (null != account) {
            // The 100L literal makes the multiply long, so a large hashCode cannot overflow int.
            // The folder name is mixed in, so the id changes with the account and with the folder
            // shown at this position.
            code = 100l * account.hashCode() + position;
            // String.valueOf turns a null folder name into "null", so hashing cannot fail; for
            // example, account hash 5 at position 2 gives 502 before the name hash is mixed in.
            code = 31L * code + String.valueOf(getFolder(position).name).hashCode();
        } else {
            return super.getItemId(position);
        }
        return code;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages still cached keep their position on notifyDataSetChanged; the others are rebuilt.
        int index = fragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    public void setFolders(List<FolderInfoHolder> data) {
        // The old list is copied first because folders is cleared and refilled in place, yet the
        // loop still compares against the previous names.
        List<FolderInfoHolder> old = new ArrayList<>(folders);
        folders.clear();
        folders.addAll(data);
        for (int i = 0; i < fragments.size(); i++) {
            // For example, with old [Inbox, Sent, Trash] and new [Inbox, Drafts], slot 0 is kept,
            // slot 1 is cleared for its changed name and slot 2 for lying past the new list; the
            // cache itself is never shrunk.
            if (i >= folders.size() || i >= old.size()
                    || !TextUtils.equals(old.get(i).name, folders.get(i).name)) {
                fragments.set(i, null);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (null != dropdownAdapter) {
            dropdownAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, @NonNull Object object) {
        // The cast holds because getItem only produces NewMessageListFragment pages.
        primaryFragment = (NewMessageListFragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
