/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package com.belrozo.videobox.mainboard;

import us.zoom.sdk.ZoomSDK;

/** The SDK core; it is initialized once the meetings SDK is. */
public class Mainboard {
    private static final Mainboard MAINBOARD = new Mainboard();

    public static Mainboard getMainboard() {
        return MAINBOARD;
    }

    public boolean isInitialized() {
        return ZoomSDK.getInstance().isInitialized();
    }
}
