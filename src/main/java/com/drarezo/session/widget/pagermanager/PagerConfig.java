package com.drarezo.session.widget.pagermanager;

/**
 * Settings shared by the paged grids: how long a snap scroll takes per inch.
 */
public final class PagerConfig {

    private static float sMillisecondsPreInch = 60f;

    private PagerConfig() {
    }

    public static float getMillisecondsPreInch() {
        return sMillisecondsPreInch;
    }

    public static void setMillisecondsPreInch(float millisecondsPreInch) {
        sMillisecondsPreInch = millisecondsPreInch;
    }
}
