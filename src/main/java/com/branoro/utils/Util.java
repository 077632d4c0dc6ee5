package com.branoro.utils;

import android.content.Context;

import com.drarezo.util.SizeUtils;

/**
 * Sizes: density-independent pixels to pixels (SizeUtils does the work).
 */
public final class Util {

    private Util() {
    }

    public static int dip2px(Context context, float dip) {
        return SizeUtils.dp2px(context, dip);
    }
}
