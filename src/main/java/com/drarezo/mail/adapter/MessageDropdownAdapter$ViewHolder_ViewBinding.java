/*
 * Connects a dropdown folder row's icon, name and badge fields to views in the row layout, and
 * clears them again on unbind. findRequiredViewAsType throws when an id is missing or its view has
 * another type, so a layout without these views fails as soon as the holder is built. unbind may
 * be called only once; a second call throws because the target is already cleared.
 */
package com.drarezo.mail.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarezo.mail.R;

import butterknife.internal.Utils;

public class MessageDropdownAdapter$ViewHolder_ViewBinding implements Unbinder {
  public MessageDropdownAdapter.ViewHolder target;

  @UiThread
  public MessageDropdownAdapter$ViewHolder_ViewBinding(MessageDropdownAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'badge'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageDropdownAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
    target.badge = null;
  }
}
