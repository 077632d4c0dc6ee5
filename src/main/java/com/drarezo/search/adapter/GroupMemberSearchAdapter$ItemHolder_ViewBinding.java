/*
 * Connects the avatar, name, description, role label and checkbox of a group member search row to
 * GroupMemberSearchAdapter.ItemHolder, and releases them in unbind. Every lookup is required, so a
 * missing id or a view of another type fails when the binding is built. unbind nulls the holder
 * fields and can run only once.
 */
package com.drarezo.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.drarezo.widget.McButton;
import com.drarezo.widget.McCheckBox;

import butterknife.internal.Utils;

public class GroupMemberSearchAdapter$ItemHolder_ViewBinding implements Unbinder {
  private GroupMemberSearchAdapter.ItemHolder target;

  @UiThread
  public GroupMemberSearchAdapter$ItemHolder_ViewBinding(GroupMemberSearchAdapter.ItemHolder target,
      View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", McButton.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", McCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberSearchAdapter.ItemHolder target = this.target;
    // The target is read and then cleared first, so a repeated unbind throws instead of nulling
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.description = null;
    target.label = null;
    target.checkbox = null;
  }
}
