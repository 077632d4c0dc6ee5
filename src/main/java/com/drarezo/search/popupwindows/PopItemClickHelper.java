/*
 * Static helpers that take a roam-popup listener, one for cancel and one for an item position.
 */
package com.drarezo.search.popupwindows;

public final class PopItemClickHelper {

    public static void notifyCancelClick(ChooseRoamPop.OnPopItemClick listener) {
    }

    public static void notifyItemClick(ChooseRoamPop.OnPopItemClick listener, int position) {
    }
}
