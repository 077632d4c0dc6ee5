package com.drarezo.session.widget.biv;

import com.drarezo.session.widget.biv.loader.ImageLoader;

/**
 * Holds the loader that every BigImageView fetches its images with; set it before one shows.
 */
public final class BigImageViewer {

    private static volatile ImageLoader sImageLoader;

    private BigImageViewer() {
    }

    public static void initialize(ImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    public static ImageLoader imageLoader() {
        if (sImageLoader == null) {
            throw new IllegalStateException("BigImageViewer.initialize must be called first");
        }
        return sImageLoader;
    }
}
