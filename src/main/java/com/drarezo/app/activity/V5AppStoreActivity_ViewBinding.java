/*
 * Binds the activity's two RecyclerView fields and its cancel and ok views by id within a root
 * view, and clears them on unbind. By default the root is the window's decor view. Binding fails
 * if a required view is missing, and the description string names the field.
 */
package com.drarezo.app.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.goertek.im.R;

public class V5AppStoreActivity_ViewBinding implements Unbinder {
  private V5AppStoreActivity target;

  @UiThread
  public V5AppStoreActivity_ViewBinding(V5AppStoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public V5AppStoreActivity_ViewBinding(V5AppStoreActivity target, View source) {
    this.target = target;

    target.favList = Utils.findRequiredViewAsType(source, R.id.fav_list, "field 'favList'", RecyclerView.class);
    target.allList = Utils.findRequiredViewAsType(source, R.id.all_list, "field 'allList'", RecyclerView.class);
    target.cancel = Utils.findRequiredView(source, R.id.cancel, "field 'cancel'");
    target.ok = Utils.findRequiredView(source, R.id.ok, "field 'ok'");
  }

  @Override
  @CallSuper
  public void unbind() {
    V5AppStoreActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.favList = null;
    target.allList = null;
    target.cancel = null;
    target.ok = null;
  }
}
