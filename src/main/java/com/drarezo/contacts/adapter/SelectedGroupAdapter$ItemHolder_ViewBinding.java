/*
 * Looks up the avatar, name and remove-button views of a SelectedGroupAdapter.ItemHolder inside a
 * row's root view, stores them in the holder's fields, and clears those fields again on unbind.
 */
package com.drarezo.contacts.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.goertek.im.R;

public class SelectedGroupAdapter$ItemHolder_ViewBinding implements Unbinder {
    private SelectedGroupAdapter.ItemHolder target;

    @UiThread
    public SelectedGroupAdapter$ItemHolder_ViewBinding(SelectedGroupAdapter.ItemHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from the row layout or the view is not of the
        // given class, so a layout without any of these three ids fails at construction.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.removeBtn = Utils.findRequiredViewAsType(source, R.id.remove_btn, "field 'removeBtn'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectedGroupAdapter.ItemHolder target = this.target;
        // The target reference is dropped on the first call, so a second unbind throws instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.removeBtn = null;
    }
}
