package com.branoro.glide.model;

import android.net.Uri;

import com.bumptech.glide.load.model.ModelLoader;

import i1.d_2;

public abstract class McUriLoader<T> implements ModelLoader<Uri, T> {

    public static final String SCHEME = "mc";
    public static final d_2<Object> TAG = d_2.f("com.drarezo.glide.McUriLoader.Tag");

}
