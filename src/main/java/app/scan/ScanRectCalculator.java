package app.scan;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * Where the scan box is on the screen, in pixels; before the box is laid out, a centred square of
 * 240 dp.
 */
public final class ScanRectCalculator {
    private static final int DEFAULT_SIZE_DP = 240;

    private ScanRectCalculator() {
    }

    public static Rect calculateScanRect(Context context, View scanBox) {
        if (scanBox.getWidth() > 0 && scanBox.getHeight() > 0) {
            int[] location = new int[2];
            scanBox.getLocationOnScreen(location);
            return new Rect(location[0], location[1], location[0] + scanBox.getWidth(), location[1] + scanBox.getHeight());
        }
        int size = (int) (DEFAULT_SIZE_DP * context.getResources().getDisplayMetrics().density);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        return new Rect((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2);
    }
}
