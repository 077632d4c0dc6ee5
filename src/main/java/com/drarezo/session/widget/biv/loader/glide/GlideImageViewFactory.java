package com.drarezo.session.widget.biv.loader.glide;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.branoro.glide.GlideApp;

import java.io.File;

/**
 * Makes the view that a BigImageView shows its loaded file in, and draws the file there with Glide
 * (a GIF plays).
 */
public class GlideImageViewFactory {

    public View createMainView(Context context, ImageView.ScaleType scaleType) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(scaleType);
        return imageView;
    }

    public void loadContent(View view, File file) {
        GlideApp.with(view).load(file).into((ImageView) view);
    }
}
