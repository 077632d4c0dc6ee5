/*
 * ButterKnife binding that looks up the two views AppCommentActivity needs, from its window decor
 * view or a given root, and nulls them again on unbind().
 */
package com.drarezo.app.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.goertek.im.R;

import butterknife.internal.Utils;

public class AppCommentActivity_ViewBinding implements Unbinder {
  private AppCommentActivity target;

  @UiThread
  public AppCommentActivity_ViewBinding(AppCommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppCommentActivity_ViewBinding(AppCommentActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type, naming the
    // quoted field in the message.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppCommentActivity target = this.target;
    // unbind() works once: target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
