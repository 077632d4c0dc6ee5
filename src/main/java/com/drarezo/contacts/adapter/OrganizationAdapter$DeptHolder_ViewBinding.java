/*
 * Binds a department row: the constructor finds five child views in the given root and stores them
 * on the holder's fields, and unbind clears those fields and its own reference to the holder. Each
 * lookup throws if the id is missing from the layout.
 */
package com.drarezo.contacts.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.drarezo.contacts.R;
import com.drarezo.widget.McCheckBox;

import butterknife.internal.Utils;

public class OrganizationAdapter$DeptHolder_ViewBinding implements Unbinder {
  private OrganizationAdapter.DeptHolder target;

  @UiThread
  public OrganizationAdapter$DeptHolder_ViewBinding(OrganizationAdapter.DeptHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", AppCompatImageView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", McCheckBox.class);
    // Name, count and arrow ids come from a different R class than icon and checkbox, so the row
    // layout must contain ids from both.
    target.name = Utils.findRequiredViewAsType(source, com.goertek.im.R.id.name, "field 'name'", TextView.class);
    target.userCount = Utils.findRequiredViewAsType(source, com.goertek.im.R.id.user_count, "field 'userCount'", TextView.class);
    target.arrow = Utils.findRequiredViewAsType(source, com.goertek.im.R.id.arrow, "field 'arrow'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganizationAdapter.DeptHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.checkbox = null;
    target.name = null;
    target.userCount = null;
    target.arrow = null;
  }
}
