/*
 * Base for the mc-scheme Uri loaders that holds the shared scheme string and a memory-only TAG
 * option.
 */
package com.branoro.glide.model;

import android.net.Uri;

import com.bumptech.glide.load.model.ModelLoader;

import com.bumptech.glide.load.Option;

public abstract class McUriLoader<T> implements ModelLoader<Uri, T> {

    public static final String SCHEME = "mc";
    public static final Option<Object> TAG = Option.memory("com.drarezo.glide.McUriLoader.Tag");

}
