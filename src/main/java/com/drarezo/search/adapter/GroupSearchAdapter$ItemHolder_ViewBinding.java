/*
 * Binds the five view fields of a group search row holder to views looked up by id in the row's
 * layout, and clears them again. The constructor fills every field from the given source view, and
 * unbind nulls the same fields. A binding can be cleared only once, because unbind drops its
 * reference to the holder first and a second call finds it gone.
 */
package com.drarezo.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.drarezo.widget.McCheckBox;

import butterknife.internal.Utils;

public class GroupSearchAdapter$ItemHolder_ViewBinding implements Unbinder {
  private GroupSearchAdapter.ItemHolder target;

  @UiThread
  public GroupSearchAdapter$ItemHolder_ViewBinding(GroupSearchAdapter.ItemHolder target,
      View source) {
    // The holder is kept only so unbind can find the same fields later.
    this.target = target;

    // Each required-view lookup fails at once if the id is missing from the layout or the view has
    // the wrong type, so a broken layout shows up when the holder is created rather than later at
    // bind time.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", McCheckBox.class);
    // The star is taken as a plain View with no type check, since the holder only toggles its
    // visibility.
    target.star = Utils.findRequiredView(source, R.id.img_star, "field 'star'");
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupSearchAdapter.ItemHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.checkbox = null;
    target.star = null;
    target.description = null;
  }
}
