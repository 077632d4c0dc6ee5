package com.branoro.web.inter;

import android.graphics.drawable.Drawable;

/**
 * A screen that can lay a water mark over its content.
 */
public interface ICommon {
    void showWaterMark(Drawable waterMark);
}
