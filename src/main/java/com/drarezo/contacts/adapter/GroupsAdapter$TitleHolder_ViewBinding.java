/*
 * Connects a GroupsAdapter.TitleHolder to its title text and arrow view, and releases them in
 * unbind. A missing or wrongly typed view makes the constructor throw, and a second unbind throws
 * as well.
 */
package com.drarezo.contacts.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarezo.contacts.R;

import butterknife.internal.Utils;

public class GroupsAdapter$TitleHolder_ViewBinding implements Unbinder {
    private GroupsAdapter.TitleHolder target;

    @UiThread
    public GroupsAdapter$TitleHolder_ViewBinding(GroupsAdapter.TitleHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // The arrow id comes from the im R class, unlike the title id, which comes from the
        // contacts R class imported above.
        target.arrow = Utils.findRequiredView(source, com.goertek.im.R.id.arrow, "field 'arrow'");
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupsAdapter.TitleHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.arrow = null;
    }
}
