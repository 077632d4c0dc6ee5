/*
 * Binds the activity_module_detail layout: a CoordinatorLayout root and 23 child views found by
 * ID. inflate creates the tree and always ends in bind. bind looks up each child in a fixed order
 * and stops at the first one it cannot find, throwing with that view's resource name. Only when
 * every lookup succeeds does it build one holder whose fields are all final, so a binding never
 * has a missing view.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.branoro.commonui.widget.ProgressButton2;
import com.branoro.connect.R;

public final class ActivityModuleDetailBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the given view to this type instead of looking it up.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Found under R.id.app_bar_layout. Several fields differ from their IDs in this way, such as
   * commentCount from app_comment_count and commentLayout from app_comment_layout, so search by ID
   * when renaming views in the layout.
   */
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView commentCount;

  @NonNull
  public final RelativeLayout commentLayout;

  /**
   * 图标
   */
  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appInfo;

  /**
   * 名称
   */
  @NonNull
  public final TextView appName;

  /**
   * 评分
   */
  @NonNull
  public final TextView appScore;

  @NonNull
  public final RatingBar appScoreBar;

  @NonNull
  public final RelativeLayout appScoreLayout;

  /**
   * 大小
   */
  @NonNull
  public final TextView appSize;

  /**
   * 版本
   */
  @NonNull
  public final TextView appVersion;

  /**
   * 评论
   */
  @NonNull
  public final RecyclerView comments;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final TextView labelAppScore;

  @NonNull
  public final TextView previewLabel;

  /**
   * One of two ProgressButton2 views; this one comes from progress_button, the other from
   * toolbar_progress_button.
   */
  @NonNull
  public final ProgressButton2 progressButton;

  /**
   * A second RecyclerView, separate from comments and found under R.id.recyclerView.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView toMark;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressButton2 toolbarProgressButton;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  @NonNull
  public final AppCompatTextView viewAll;

  @NonNull
  public final TextView wantComment;

  /**
   * Stores the views as given without any lookup or null check; the NonNull annotations do not
   * enforce anything at run time, so prefer bind or inflate, which guarantee that every view was
   * found in one tree.
   */
  public ActivityModuleDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull TextView commentCount,
      @NonNull RelativeLayout commentLayout, @NonNull ImageView appIcon, @NonNull TextView appInfo,
      @NonNull TextView appName, @NonNull TextView appScore, @NonNull RatingBar appScoreBar,
      @NonNull RelativeLayout appScoreLayout, @NonNull TextView appSize, @NonNull TextView appVersion,
      @NonNull RecyclerView comments, @NonNull ConstraintLayout headerLayout,
      @NonNull TextView labelAppScore, @NonNull TextView previewLabel,
      @NonNull ProgressButton2 progressButton, @NonNull RecyclerView recyclerView,
      @NonNull TextView toMark, @NonNull Toolbar toolbar,
      @NonNull ProgressButton2 toolbarProgressButton, @NonNull AppCompatTextView toolbarTitle,
      @NonNull AppCompatTextView viewAll, @NonNull TextView wantComment) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.commentCount = commentCount;
    this.commentLayout = commentLayout;
    this.appIcon = appIcon;
    this.appInfo = appInfo;
    this.appName = appName;
    this.appScore = appScore;
    this.appScoreBar = appScoreBar;
    this.appScoreLayout = appScoreLayout;
    this.appSize = appSize;
    this.appVersion = appVersion;
    this.comments = comments;
    this.headerLayout = headerLayout;
    this.labelAppScore = labelAppScore;
    this.previewLabel = previewLabel;
    this.progressButton = progressButton;
    this.recyclerView = recyclerView;
    this.toMark = toMark;
    this.toolbar = toolbar;
    this.toolbarProgressButton = toolbarProgressButton;
    this.toolbarTitle = toolbarTitle;
    this.viewAll = viewAll;
    this.wantComment = wantComment;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModuleDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModuleDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout parameters; attaching is done by hand below, and it
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_module_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModuleDetailBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, the error path can still read
    // which ID failed.
    int id;
    missingId: {
      // Lookups run top to bottom, and each one sets id before searching.
      // ViewBindings.findChildViewById searches the root's descendants, not the root itself.
      id = R.id.app_bar_layout;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // Example: if app_bar_layout is present but app_comment_count is not, the break leaves id
      // equal to R.id.app_comment_count, and the later lookups are never run.
      id = R.id.app_comment_count;
      TextView commentCount = ViewBindings.findChildViewById(rootView, id);
      if (commentCount == null) {
        break missingId;
      }

      id = R.id.app_comment_layout;
      RelativeLayout commentLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentLayout == null) {
        break missingId;
      }

      id = R.id.app_icon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.app_info;
      TextView appInfo = ViewBindings.findChildViewById(rootView, id);
      if (appInfo == null) {
        break missingId;
      }

      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.app_score;
      TextView appScore = ViewBindings.findChildViewById(rootView, id);
      if (appScore == null) {
        break missingId;
      }

      id = R.id.app_score_bar;
      RatingBar appScoreBar = ViewBindings.findChildViewById(rootView, id);
      if (appScoreBar == null) {
        break missingId;
      }

      id = R.id.app_score_layout;
      RelativeLayout appScoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (appScoreLayout == null) {
        break missingId;
      }

      id = R.id.app_size;
      TextView appSize = ViewBindings.findChildViewById(rootView, id);
      if (appSize == null) {
        break missingId;
      }

      id = R.id.app_version;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.comments;
      RecyclerView comments = ViewBindings.findChildViewById(rootView, id);
      if (comments == null) {
        break missingId;
      }

      id = R.id.header_layout;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.label_app_score;
      TextView labelAppScore = ViewBindings.findChildViewById(rootView, id);
      if (labelAppScore == null) {
        break missingId;
      }

      id = R.id.preview_label;
      TextView previewLabel = ViewBindings.findChildViewById(rootView, id);
      if (previewLabel == null) {
        break missingId;
      }

      // ProgressButton2 is a project widget; the lookup only requires that the view with this ID
      // has that type.
      id = R.id.progress_button;
      ProgressButton2 progressButton = ViewBindings.findChildViewById(rootView, id);
      if (progressButton == null) {
        break missingId;
      }

      // This ID is written in camel case, unlike the other IDs here; the binding uses it exactly
      // as spelled.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.to_mark;
      TextView toMark = ViewBindings.findChildViewById(rootView, id);
      if (toMark == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_progress_button;
      ProgressButton2 toolbarProgressButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarProgressButton == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.view_all;
      AppCompatTextView viewAll = ViewBindings.findChildViewById(rootView, id);
      if (viewAll == null) {
        break missingId;
      }

      // Last required view; reaching past this check means all 23 lookups succeeded.
      id = R.id.want_comment;
      TextView wantComment = ViewBindings.findChildViewById(rootView, id);
      if (wantComment == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CoordinatorLayout, even though all children
      // were found.
      return new ActivityModuleDetailBinding((CoordinatorLayout) rootView, appBar, commentCount,
          commentLayout, appIcon, appInfo, appName, appScore, appScoreBar, appScoreLayout, appSize,
          appVersion, comments, headerLayout, labelAppScore, previewLabel, progressButton,
          recyclerView, toMark, toolbar, toolbarProgressButton, toolbarTitle, viewAll, wantComment);
    }
    // Only the first missing view is reported; others missing after it stay unreported until that
    // one is added.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
