/*
 * Abstract view target that receives a FileState resource from Glide; subclasses supply the
 * callbacks that apply it to the view.
 */
package com.branoro.glide.target;

import android.view.View;

import com.bumptech.glide.request.target.ViewTarget;
import com.drarezo.im.api.type.FileState;

/**
 * 文件状态的资源Target
 */
public abstract class FileStateInfoTarget<T extends View> extends ViewTarget<T, FileState> {
    public FileStateInfoTarget(T view) {
        super(view);
    }
}
