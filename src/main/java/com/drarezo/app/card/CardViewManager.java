package com.drarezo.app.card;

import androidx.fragment.app.Fragment;

import com.branoro.activity.McBaseActivity;

/**
 * What the workplace's cards are shown in: the screen and the fragment that hold their list.
 */
public interface CardViewManager {
    McBaseActivity getContext();

    Fragment getFragment();
}
