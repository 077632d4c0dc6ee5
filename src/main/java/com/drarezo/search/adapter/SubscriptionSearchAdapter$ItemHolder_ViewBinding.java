/*
 * Binds SubscriptionSearchAdapter.ItemHolder's avatar, name and subscribe button to views found by
 * id under a source view, and clears those fields again on unbind. The constructor must run before
 * unbind. Unbind can succeed only once, because it nulls the stored target and a second call
 * throws IllegalStateException.
 */
package com.drarezo.search.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.goertek.im.R;

public class SubscriptionSearchAdapter$ItemHolder_ViewBinding implements Unbinder {
    private SubscriptionSearchAdapter.ItemHolder target;

    @UiThread
    public SubscriptionSearchAdapter$ItemHolder_ViewBinding(SubscriptionSearchAdapter.ItemHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view has a different type, and
        // uses the quoted field name in its error message.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        // The btnSubscribe field maps to the btn_add id, not to an id matching its name.
        target.btnSubscribe = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnSubscribe'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SubscriptionSearchAdapter.ItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields is what makes a second unbind fail the null check
        // above.
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.btnSubscribe = null;
    }
}
