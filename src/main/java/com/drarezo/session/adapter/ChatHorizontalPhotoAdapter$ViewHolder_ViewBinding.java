/*
 * Fills a ChatHorizontalPhotoAdapter.ViewHolder's image, check box, duration text, type label and
 * shadow from an item view, and nulls them again on unbind, which may run only once.
 */
package com.drarezo.session.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.drarezo.widget.McCheckBox;

import butterknife.internal.Utils;

public class ChatHorizontalPhotoAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ChatHorizontalPhotoAdapter.ViewHolder target;

    @UiThread
    public ChatHorizontalPhotoAdapter$ViewHolder_ViewBinding(ChatHorizontalPhotoAdapter.ViewHolder target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.checkBtn = Utils.findRequiredViewAsType(source, R.id.check_btn, "field 'checkBtn'", McCheckBox.class);
        target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
        target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", ImageView.class);
        // shadow is fetched as a plain View, without a type check.
        target.shadow = Utils.findRequiredView(source, R.id.shadow, "field 'shadow'");
    }

    @CallSuper
    @Override
    public void unbind() {
        ChatHorizontalPhotoAdapter.ViewHolder target = this.target;
        // target doubles as the bound flag, so a repeated unbind throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.checkBtn = null;
        target.duration = null;
        target.label = null;
        target.shadow = null;
    }
}
