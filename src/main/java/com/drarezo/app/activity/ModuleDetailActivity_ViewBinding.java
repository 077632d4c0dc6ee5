/*
 * Links each annotated view field of ModuleDetailActivity to a view in a source tree, looked up by
 * resource id and cast to the field's type, and clears those fields on unbind. The one-argument
 * constructor uses the activity's window decor view as the source, so the layout must already be
 * set. Every lookup is required: if a view is missing or has the wrong type, binding fails with an
 * exception that names the field.
 */
package com.drarezo.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.branoro.commonui.widget.ProgressButton2;

import butterknife.internal.Utils;

/**
 * Keeps its target only until unbind, which makes this binding usable once.
 */
public class ModuleDetailActivity_ViewBinding implements Unbinder {
  private ModuleDetailActivity target;

  @UiThread
  public ModuleDetailActivity_ViewBinding(ModuleDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModuleDetailActivity_ViewBinding(ModuleDetailActivity target, View source) {
    this.target = target;

    // Each error string names the field so a failed lookup says which view id or type did not
    // match.
    target.app_icon = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'app_icon'", ImageView.class);
    target.app_name = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'app_name'", TextView.class);
    target.app_size = Utils.findRequiredViewAsType(source, R.id.app_size, "field 'app_size'", TextView.class);
    target.app_version = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'app_version'", TextView.class);
    target.app_info = Utils.findRequiredViewAsType(source, R.id.app_info, "field 'app_info'", TextView.class);
    target.progressButton = Utils.findRequiredViewAsType(source, R.id.progress_button, "field 'progressButton'", ProgressButton2.class);
    target.toolbarProgressButton = Utils.findRequiredViewAsType(source, R.id.toolbar_progress_button, "field 'toolbarProgressButton'", ProgressButton2.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.commentsList = Utils.findRequiredViewAsType(source, R.id.comments, "field 'commentsList'", RecyclerView.class);
    target.appScoreBar = Utils.findRequiredViewAsType(source, R.id.app_score_bar, "field 'appScoreBar'", RatingBar.class);
    target.appScore = Utils.findRequiredViewAsType(source, R.id.app_score, "field 'appScore'", TextView.class);
    target.appCommentCount = Utils.findRequiredViewAsType(source, R.id.app_comment_count, "field 'appCommentCount'", TextView.class);
    target.app_bar_layout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'app_bar_layout'", com.google.android.material.appbar.AppBarLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", androidx.appcompat.widget.AppCompatTextView.class);
    // headLayout is declared as a plain View, so it is looked up without a type cast.
    target.headLayout = Utils.findRequiredView(source, R.id.header_layout, "field 'headLayout'");
    target.viewAllTV = Utils.findRequiredViewAsType(source, R.id.view_all, "field 'viewAllTV'", androidx.appcompat.widget.AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModuleDetailActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field stops the activity from holding views after unbinding. Any field
    // read after this point is null.
    target.app_icon = null;
    target.app_name = null;
    target.app_size = null;
    target.app_version = null;
    target.app_info = null;
    target.progressButton = null;
    target.toolbarProgressButton = null;
    target.recyclerView = null;
    target.commentsList = null;
    target.appScoreBar = null;
    target.appScore = null;
    target.appCommentCount = null;
    target.app_bar_layout = null;
    target.toolbarTitle = null;
    target.headLayout = null;
    target.viewAllTV = null;
  }
}
