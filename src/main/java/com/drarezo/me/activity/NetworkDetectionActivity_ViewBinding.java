/*
 * Binds NetworkDetectionActivity's content field to the R.id.content view and clears it in unbind,
 * which can succeed only once.
 */
package com.drarezo.me.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.goertek.im.R;

public class NetworkDetectionActivity_ViewBinding implements Unbinder {
  private NetworkDetectionActivity target;

  @UiThread
  public NetworkDetectionActivity_ViewBinding(NetworkDetectionActivity target) {
    // Searches the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NetworkDetectionActivity_ViewBinding(NetworkDetectionActivity target, View source) {
    this.target = target;

    // Throws if R.id.content is missing or is not a TextView.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NetworkDetectionActivity target = this.target;
    // Repeated unbinding is reported as an error, and target is nulled before the field is
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
  }
}
