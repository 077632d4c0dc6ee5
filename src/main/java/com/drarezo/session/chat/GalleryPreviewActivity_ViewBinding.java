/*
 * Binds the activity's eleven view fields to views in its layout and clears them again. The
 * one-argument constructor searches the window's decor view. Each lookup goes through Butter
 * Knife's findRequiredView helpers, which fail when the id is absent or the view has the wrong
 * type, so a layout missing any of these ids stops binding at that field.
 */
package com.drarezo.session.chat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.drarezo.widget.McButton;
import com.drarezo.widget.McCheckBox;

import butterknife.internal.Utils;

public class GalleryPreviewActivity_ViewBinding implements Unbinder {
    private GalleryPreviewActivity target;

    @UiThread
    public GalleryPreviewActivity_ViewBinding(GalleryPreviewActivity target) {
        // Uses the whole window as the search root, so every field resolves from the content view
        // set in onCreate.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GalleryPreviewActivity_ViewBinding(GalleryPreviewActivity target, View source) {
        this.target = target;

        // The quoted string names the field in the error raised when the view is missing or of
        // another type.
        target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancelBtn'", TextView.class);
        target.pageCount = Utils.findRequiredViewAsType(source, R.id.page_count, "field 'pageCount'", TextView.class);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", McCheckBox.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
        target.sourceCheck = Utils.findRequiredViewAsType(source, R.id.source_check, "field 'sourceCheck'", McCheckBox.class);
        target.sourceCheckTv = Utils.findRequiredViewAsType(source, R.id.source_check_tv, "field 'sourceCheckTv'", TextView.class);
        target.sendBtn = Utils.findRequiredViewAsType(source, R.id.send_btn, "field 'sendBtn'", McButton.class);
        // toolbar, bottomBar and videoPlayButton are plain Views, so no type check is made for
        // them.
        target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.bottomBar = Utils.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
        target.editBtn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'editBtn'", TextView.class);
        target.videoPlayButton = Utils.findRequiredView(source, R.id.video_play_button, "field 'videoPlayButton'");
    }

    @Override
    @CallSuper
    public void unbind() {
        GalleryPreviewActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the activity's views; the activity must not touch them after
        // unbinding.
        target.cancelBtn = null;
        target.pageCount = null;
        target.checkbox = null;
        target.viewpager = null;
        target.sourceCheck = null;
        target.sourceCheckTv = null;
        target.sendBtn = null;
        target.toolbar = null;
        target.bottomBar = null;
        target.editBtn = null;
        target.videoPlayButton = null;
    }
}
