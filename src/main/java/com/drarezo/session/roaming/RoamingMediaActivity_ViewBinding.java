/*
 * Finds the activity's five views by id and assigns them to its fields; the lookup fails if any
 * view is missing or of the wrong type. unbind clears those fields again.
 */
package com.drarezo.session.roaming;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.goertek.im.R;

import butterknife.internal.Utils;

public class RoamingMediaActivity_ViewBinding implements Unbinder {
  private RoamingMediaActivity target;

  @UiThread
  public RoamingMediaActivity_ViewBinding(RoamingMediaActivity target) {
    // Without an explicit root view, the lookup searches the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoamingMediaActivity_ViewBinding(RoamingMediaActivity target, View source) {
    this.target = target;

    // Throws if the view is absent or not of the given class; the quoted field name is used in
    // that error.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.bottomBar = Utils.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
    target.forwardBtn = Utils.findRequiredViewAsType(source, R.id.forward_btn, "field 'forwardBtn'", ImageButton.class);
    target.favBtn = Utils.findRequiredViewAsType(source, R.id.fav_btn, "field 'favBtn'", ImageButton.class);
    target.downloadBtn = Utils.findRequiredViewAsType(source, R.id.download_btn, "field 'downloadBtn'", ImageButton.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    RoamingMediaActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.bottomBar = null;
    target.forwardBtn = null;
    target.favBtn = null;
    target.downloadBtn = null;
  }
}
