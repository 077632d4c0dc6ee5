package com.drarezo.imfile.api;

/**
 * Thumbnail levels the file server makes of an uploaded image ("tn1,tn5"); 0 is the original file.
 */
public class ThumLevel {
    private static final int[] LEVELS = {5, 1, 0};

    /**
     * The highest level at or below the given one, 0 at the least: 4 gives 1, 0 gives 0.
     */
    public static int getSecondaryLevel(int level) {
        for (int l : LEVELS) {
            if (l <= level) {
                return l;
            }
        }
        return 0;
    }
}
