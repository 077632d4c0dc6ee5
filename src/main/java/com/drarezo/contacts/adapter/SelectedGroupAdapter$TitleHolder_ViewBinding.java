/*
 * Looks up the title text and the arrow view of a SelectedGroupAdapter.TitleHolder inside the
 * title row's root view, and nulls both fields on unbind; unbinding twice throws.
 */
package com.drarezo.contacts.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarezo.contacts.R;

public class SelectedGroupAdapter$TitleHolder_ViewBinding implements Unbinder {
    private SelectedGroupAdapter.TitleHolder target;

    @UiThread
    public SelectedGroupAdapter$TitleHolder_ViewBinding(SelectedGroupAdapter.TitleHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // The arrow is looked up without a type check, so any View class is accepted here, unlike
        // the title, which must be a TextView.
        target.arrow = Utils.findRequiredView(source, com.goertek.im.R.id.arrow, "field 'arrow'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectedGroupAdapter.TitleHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.arrow = null;
    }
}
