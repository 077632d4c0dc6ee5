/*
 * Holds a static helper that takes a date-popup confirm listener and a time range.
 */
package com.drarezo.search.popupwindows;

public final class PopConfirmHelper {

    public static void notifyConfirmClick(ChooseDatePop.OnPopClickListener listener, long beginTime, long endTime) {
    }
}
