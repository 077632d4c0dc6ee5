/*
 * Binds the view_adapter_app_comment layout to a holder for its ConstraintLayout root, an
 * EmojiconTextView for the comment text and two TextViews for name and time. The inflate methods
 * create the hierarchy and delegate to bind. bind finds the three children by id and constructs
 * the holder only when none is missing. A missing child leads to a NullPointerException that names
 * its resource.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.sticker.emojicon.EmojiconTextView;
import com.branoro.connect.R;

public final class ViewAdapterAppCommentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EmojiconTextView comment;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView time;

  public ViewAdapterAppCommentBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmojiconTextView comment, @NonNull TextView name, @NonNull TextView time) {
    this.rootView = rootView;
    this.comment = comment;
    this.name = name;
    this.time = time;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAdapterAppCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAdapterAppCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_adapter_app_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAdapterAppCommentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order comment, name, time, and the first null breaks out. For example, if
    // comment and name exist but time is missing, id last holds R.id.time and the exception names
    // that resource.
    missingId: {
      id = R.id.comment;
      // findChildViewById is generic, so its result is assigned without a visible cast. A view
      // with this id that is not an EmojiconTextView fails with a ClassCastException at this
      // assignment.
      EmojiconTextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      return new ViewAdapterAppCommentBinding((ConstraintLayout) rootView, comment, name, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
