/*
 * Connects a GroupsAdapter.ItemHolder to the views in its row and later releases them. The
 * constructor looks up each view by id in the row view and stores it in the holder's public
 * fields. Butter Knife's required lookup throws if a view is missing or has the wrong type. unbind
 * clears those fields and may run only once per binding.
 */
package com.drarezo.contacts.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.drarezo.widget.McCheckBox;

import butterknife.internal.Utils;

public class GroupsAdapter$ItemHolder_ViewBinding implements Unbinder {
    private GroupsAdapter.ItemHolder target;

    @UiThread
    public GroupsAdapter$ItemHolder_ViewBinding(GroupsAdapter.ItemHolder target, View source) {
        this.target = target;

        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        // The checkbox id comes from the contacts R class, while the other ids come from the im R
        // class, matching the holder's @BindView annotations.
        target.checkbox = Utils.findRequiredViewAsType(source, com.drarezo.contacts.R.id.checkbox, "field 'checkbox'", McCheckBox.class);
        target.star = Utils.findRequiredView(source, R.id.img_star, "field 'star'");
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupsAdapter.ItemHolder target = this.target;
        // A second unbind throws because target was set to null the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.description = null;
        target.checkbox = null;
        target.star = null;
    }
}
