package com.branoro.model;

import android.widget.ImageView;

/**
 * The size at which a chat image is shown, how it fills that size and its scale to the image's
 * own size.
 */
public class ImageSizeInfo {
    public int width;
    public int height;
    public ImageView.ScaleType scaleType;
    public float scale = 1.0f;

    public ImageSizeInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
