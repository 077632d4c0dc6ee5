/*
 * Side-drawer fragment that shows one account's email address. newInstance serializes the account
 * into the fragment arguments, and onCreateView reads it back when the layout is inflated.
 */
package com.drarezo.mail.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.drarezo.mail.Account;
import com.drarezo.mail.R;

/**
 * The side drawer of the message list: the account it shows.
 */
public class NavFragment extends Fragment {
    private static final String KEY_ACCOUNT = "account";

    public static NavFragment newInstance(Account account) {
        NavFragment fragment = new NavFragment();
        Bundle args = new Bundle();
        // Stored as a Serializable, so the fragment gets back a copy of the account when it is
        // recreated, not the instance passed in.
        args.putSerializable(KEY_ACCOUNT, account);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mail_fragment_nav, container, false);
        // A missing account leaves the label empty instead of failing.
        Account account = (Account) requireArguments().getSerializable(KEY_ACCOUNT);
        ((TextView) view.findViewById(R.id.tv_account)).setText(account == null ? "" : account.getRealEmail());
        return view;
    }
}
