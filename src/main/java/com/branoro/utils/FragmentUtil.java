/*
 * Shows a fragment in a container with a replace transaction, with or without custom animations,
 * and tags it with its class name so that getFragment can find it again by that name.
 */
package com.branoro.utils;

import androidx.annotation.AnimRes;
import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Puts fragments into containers, tagged with their class name.
 */
public class FragmentUtil {

    public static void replaceFragment(FragmentManager manager, Fragment fragment, @IdRes int containerId) {
        // commitAllowingStateLoss commits even after the activity has saved its state; the change
        // is then not part of that saved state.
        manager.beginTransaction().replace(containerId, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
    }

    public static void replaceFragmentWithAnim(FragmentManager manager, Fragment fragment, @IdRes int containerId,
                                               @AnimRes int enter, @AnimRes int exit, @AnimRes int popEnter, @AnimRes int popExit) {
        manager.beginTransaction().setCustomAnimations(enter, exit, popEnter, popExit)
                .replace(containerId, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T getFragment(FragmentManager manager, String tag) {
        // The cast is unchecked: a tag that holds another fragment type fails only where the
        // caller assigns the result, and an unknown tag gives null.
        return (T) manager.findFragmentByTag(tag);
    }
}
