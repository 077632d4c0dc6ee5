/*
 * Fills CardEditActivityV3's content field with the RecyclerView found by R.id.content under a
 * given view tree, and clears it on unbind. The one-argument constructor uses the window's decor
 * view as that root. The lookup is the required variant, so a missing view or one that is not a
 * RecyclerView fails at bind time.
 */
package com.drarezo.app.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.goertek.im.R;

public class CardEditActivityV3_ViewBinding implements Unbinder {
    private CardEditActivityV3 target;

    @UiThread
    public CardEditActivityV3_ViewBinding(CardEditActivityV3 target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CardEditActivityV3_ViewBinding(CardEditActivityV3 target, View source) {
        this.target = target;

        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CardEditActivityV3 target = this.target;
        // Unbinding works only once. target is nulled here, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.content = null;
    }
}
