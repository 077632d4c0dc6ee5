/*
 * Connects an item view holder to the views of its row: the constructor looks up the image,
 * checkbox and video view by id and stores them in the holder's fields, and unbind later sets them
 * back to null.
 */
package com.drarezo.session.roaming;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.drarezo.session.widget.VideoView;
import com.drarezo.widget.McCheckBox;

import butterknife.internal.Utils;

public class RoamingMediaListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private RoamingMediaListAdapter.ItemViewHolder target;

  @UiThread
  public RoamingMediaListAdapter$ItemViewHolder_ViewBinding(RoamingMediaListAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has
    // another type.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", McCheckBox.class);
    target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", VideoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoamingMediaListAdapter.ItemViewHolder target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.checkbox = null;
    target.video = null;
  }
}
