package patternutil;

import android.content.Context;

import androidx.annotation.DimenRes;

/**
 * Sizes of the pattern lock screens, in pixels.
 */
public final class DimenHelper {

    private DimenHelper() {
    }

    public static float getDimension(Context context, @DimenRes int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }
}
