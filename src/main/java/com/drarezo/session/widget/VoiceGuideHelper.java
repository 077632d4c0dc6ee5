package com.drarezo.session.widget;

/**
 * Where the voice guide's highlighted buttons stand on the screen, as GuideDialog reads them.
 */
public class VoiceGuideHelper {

    /** A button's place: screen is its location on screen (x, y), w and h its size, padding its icon's insets. */
    public static class ViewPosition {
        public int[] screen;
        public int w;
        public int h;
        public int paddingL;
        public int paddingT;
        public int paddingR;
        public int paddingB;
    }
}
