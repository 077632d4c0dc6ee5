/*
 * Holds the FrameLayout root and two TextViews, content and tvReload, of the activity_txt_display
 * layout. inflate creates the tree and delegates to bind. bind looks up content first and then
 * tv_reload, building the binding only when both exist and otherwise throwing a
 * NullPointerException that names the first missing view.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

/**
 * Binding for the activity_txt_display layout.
 */
public final class ActivityTxtDisplayBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView tvReload;

  /**
   * Assigns the views without validation; instances made here skip the presence checks in bind.
   */
  public ActivityTxtDisplayBinding(@NonNull FrameLayout rootView, @NonNull TextView content,
      @NonNull TextView tvReload) {
    this.rootView = rootView;
    this.content = content;
    this.tvReload = tvReload;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTxtDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root keeps no layout parameters from a container until
    // one adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTxtDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only to resolve the root's layout parameters. The explicit addView below
    // does the attaching and fails with a null parent.
    View root = inflater.inflate(R.layout.activity_txt_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTxtDisplayBinding bind(@NonNull View rootView) {
    int id;
    // If content is missing, the break happens before tv_reload is looked up, so the message names
    // content even when both views are absent.
    missingId: {
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.tv_reload;
      TextView tvReload = ViewBindings.findChildViewById(rootView, id);
      if (tvReload == null) {
        break missingId;
      }

      // Both children were found. The cast throws ClassCastException if the layout's root element
      // is not a FrameLayout.
      return new ActivityTxtDisplayBinding((FrameLayout) rootView, content, tvReload);
    }
    // getResourceName yields the qualified name of the missing id, which is used as the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
