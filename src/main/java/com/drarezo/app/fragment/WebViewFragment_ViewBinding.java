/*
 * Binds ten views of a WebViewFragment layout into its fields and clears them on unbind, as a
 * ButterKnife Unbinder. The constructor runs on the UI thread after inflation and must find every
 * id in source. unbind nulls the same fields and the target, so it can run only once.
 */
package com.drarezo.app.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;

import com.goertek.im.R;

import butterknife.internal.Utils;

public class WebViewFragment_ViewBinding implements Unbinder {
  private WebViewFragment target;

  @UiThread
  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    this.target = target;

    // Typed lookups throw IllegalStateException when the id is absent or the view is not of the
    // named class; the plain lookups below check only that the view is present.
    target.loadingTipsText = Utils.findRequiredViewAsType(source, R.id.loading_tv, "field 'loadingTipsText'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.goBackButton = Utils.findRequiredViewAsType(source, R.id.goback_iv, "field 'goBackButton'", ImageView.class);
    target.backgroundLayout = Utils.findRequiredViewAsType(source, R.id.background_layout, "field 'backgroundLayout'", CoordinatorLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // errorLayout receives the view with id error, and error receives the one with id
    // error_layout.
    target.errorLayout = Utils.findRequiredView(source, R.id.error, "field 'errorLayout'");
    target.error = Utils.findRequiredView(source, R.id.error_layout, "field 'error'");
    target.updateModulePanel = Utils.findRequiredView(source, R.id.update_module_panel, "field 'updateModulePanel'");
    target.processTv = Utils.findRequiredViewAsType(source, R.id.process_tv, "field 'processTv'", TextView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a repeat call fail the check above.
    this.target = null;

    target.loadingTipsText = null;
    target.container = null;
    target.goBackButton = null;
    target.backgroundLayout = null;
    target.progressBar = null;
    target.errorLayout = null;
    target.error = null;
    target.updateModulePanel = null;
    target.processTv = null;
    target.iconIv = null;
  }
}
