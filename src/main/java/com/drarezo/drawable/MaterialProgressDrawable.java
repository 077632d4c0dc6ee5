package com.drarezo.drawable;

import android.content.Context;
import android.view.View;

/**
 * The material spinner of the refresh library, drawn for the given view.
 */
public class MaterialProgressDrawable extends com.scwang.smart.refresh.header.material.MaterialProgressDrawable {
    public MaterialProgressDrawable(Context context, View parent) {
        super(parent);
    }
}
