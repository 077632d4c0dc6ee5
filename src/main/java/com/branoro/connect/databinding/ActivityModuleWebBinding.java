/*
 * Binds the activity_module_web layout, whose root is a CoordinatorLayout. inflate creates the
 * tree and passes it to bind. bind finds the children by ID in a fixed order and throws on the
 * first one that is missing. The root is stored twice, as rootView and as coordinatorLayout,
 * because the layout's root itself is the view behind the coordinatorLayout field.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ActivityModuleWebBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * 关闭应用
   */
  @NonNull
  public final ImageView actionClose;

  /**
   * 多功能
   */
  @NonNull
  public final ImageView actionOverflow;

  /**
   * The same object as rootView; bind takes it from the root rather than from a lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final RelativeLayout container;

  /**
   * 错误页面
   */
  @NonNull
  public final RelativeLayout error;

  /**
   * Found under R.id.goback_iv; icon, loadingText and processText likewise come from icon_iv,
   * loading_tv and process_tv.
   */
  @NonNull
  public final ImageView gobackIcon;

  /**
   * 图片
   */
  @NonNull
  public final ImageView icon;

  /**
   * 启动加载中
   */
  @NonNull
  public final TextView loadingText;

  /**
   * 导航按钮
   */
  @NonNull
  public final LinearLayout navigateButtonGroup;

  /**
   * 应用更新时的进度提示
   */
  @NonNull
  public final TextView processText;

  /**
   * 启动加载中
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RelativeLayout updateModulePanel;

  /**
   * Copies the views as given with no lookup or null check; bind passes the root for both rootView
   * and coordinatorLayout.
   */
  public ActivityModuleWebBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView actionClose, @NonNull ImageView actionOverflow,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull RelativeLayout container,
      @NonNull RelativeLayout error, @NonNull ImageView gobackIcon, @NonNull ImageView icon,
      @NonNull TextView loadingText, @NonNull LinearLayout navigateButtonGroup,
      @NonNull TextView processText, @NonNull ProgressBar progressBar, @NonNull Toolbar toolbar,
      @NonNull RelativeLayout updateModulePanel) {
    this.rootView = rootView;
    this.actionClose = actionClose;
    this.actionOverflow = actionOverflow;
    this.coordinatorLayout = coordinatorLayout;
    this.container = container;
    this.error = error;
    this.gobackIcon = gobackIcon;
    this.icon = icon;
    this.loadingText = loadingText;
    this.navigateButtonGroup = navigateButtonGroup;
    this.processText = processText;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.updateModulePanel = updateModulePanel;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModuleWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModuleWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; when attachToParent is true, the view is added
    // below, so parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_module_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModuleWebBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out here with id naming the view that was not found.
    missingId: {
      id = R.id.action_close;
      ImageView actionClose = ViewBindings.findChildViewById(rootView, id);
      if (actionClose == null) {
        break missingId;
      }

      id = R.id.action_overflow;
      ImageView actionOverflow = ViewBindings.findChildViewById(rootView, id);
      if (actionOverflow == null) {
        break missingId;
      }

      // The cast runs after the two action lookups. A root missing action_close fails with the
      // missing-view message, while a root of the wrong type that has both actions fails here with
      // ClassCastException.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // Remaining lookups search only the root's descendants via ViewBindings.findChildViewById.
      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.error;
      RelativeLayout error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.goback_iv;
      ImageView gobackIcon = ViewBindings.findChildViewById(rootView, id);
      if (gobackIcon == null) {
        break missingId;
      }

      id = R.id.icon_iv;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.loading_tv;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.navigate_button_group;
      LinearLayout navigateButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (navigateButtonGroup == null) {
        break missingId;
      }

      id = R.id.process_tv;
      TextView processText = ViewBindings.findChildViewById(rootView, id);
      if (processText == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.update_module_panel;
      RelativeLayout updateModulePanel = ViewBindings.findChildViewById(rootView, id);
      if (updateModulePanel == null) {
        break missingId;
      }

      // coordinatorLayout is passed twice, once as the root and once as its own field.
      return new ActivityModuleWebBinding(coordinatorLayout, actionClose, actionOverflow,
          coordinatorLayout, container, error, gobackIcon, icon, loadingText, navigateButtonGroup,
          processText, progressBar, toolbar, updateModulePanel);
    }
    // Builds the message from the resource name of the first missing ID, for example one ending in
    // id/container if container was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
