/*
 * Fills an item row holder's avatar, name, description, checkbox and star view fields from its
 * inflated row view, and clears them again on unbind. Each lookup is required, so binding a layout
 * that lacks one of these ids fails at construction. unbind may run only once: it drops the target
 * first, so a second call throws.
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

public class LatestChatsAdapter$ItemHolder_ViewBinding implements Unbinder {
  private LatestChatsAdapter.ItemHolder target;

  @UiThread
  public LatestChatsAdapter$ItemHolder_ViewBinding(LatestChatsAdapter.ItemHolder target,
      View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    // Unlike the other ids, which come from the imported com.goertek.im.R, the checkbox id is read
    // from com.drarezo.contacts.R; the same split appears in the holder's annotations.
    target.checkbox = Utils.findRequiredViewAsType(source, com.drarezo.contacts.R.id.checkbox, "field 'checkbox'", McCheckBox.class);
    // The star is bound as a plain View with no type check, since the adapter only toggles its
    // visibility.
    target.star = Utils.findRequiredView(source, R.id.img_star, "field 'star'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LatestChatsAdapter.ItemHolder target = this.target;
    // A null target means unbind already ran; throwing here stops a second clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.description = null;
    target.checkbox = null;
    target.star = null;
  }
}
