package com.drarezo;

import static org.junit.Assert.assertTrue;

import android.view.View;

/** Where a screen's parts stand, as a user sees them: beside each other on a line, or one above another. */
public final class Where {

    private Where() {
    }

    /** Each view shows right of the one before it, on the same line (their heights overlap). */
    public static void inARow(View... views) {
        for (int i = 1; i < views.length; i++) {
            int[] before = on(views[i - 1]);
            int[] at = on(views[i]);
            assertTrue(name(views[i]) + " right of " + name(views[i - 1]), at[0] >= before[0] + views[i - 1].getWidth());
            assertTrue(name(views[i]) + " on the line of " + name(views[i - 1]),
                    at[1] < before[1] + views[i - 1].getHeight() && before[1] < at[1] + views[i].getHeight());
        }
    }

    /** The upper view shows wholly above the lower one. */
    public static void above(View upper, View lower) {
        assertTrue(name(upper) + " above " + name(lower), on(upper)[1] + upper.getHeight() <= on(lower)[1]);
    }

    private static int[] on(View view) {
        assertTrue(name(view) + " shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at;
    }

    private static String name(View view) {
        return view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
    }
}
