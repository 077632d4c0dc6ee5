/*
 * Binds a user row the same way: the constructor finds the avatar, name, description, checkbox and
 * star views in the root and assigns them to the holder, and unbind nulls them together with the
 * held target.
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

public class OrganizationAdapter$UserHolder_ViewBinding implements Unbinder {
  private OrganizationAdapter.UserHolder target;

  @UiThread
  public OrganizationAdapter$UserHolder_ViewBinding(OrganizationAdapter.UserHolder target,
      View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    // Only the checkbox id is taken from the contacts R class; the other ids come from the
    // imported one.
    target.checkbox = Utils.findRequiredViewAsType(source, com.drarezo.contacts.R.id.checkbox, "field 'checkbox'", McCheckBox.class);
    target.starIv = Utils.findRequiredViewAsType(source, R.id.img_star, "field 'starIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganizationAdapter.UserHolder target = this.target;
    // A second unbind throws, because the first call has already nulled the target, so each
    // binding may be unbound once only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.description = null;
    target.checkbox = null;
    target.starIv = null;
  }
}
