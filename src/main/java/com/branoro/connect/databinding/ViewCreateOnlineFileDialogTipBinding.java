/*
 * Binds a small tip view, a FrameLayout with a content text and a create checkbox, to two typed
 * fields. The static inflate methods create the view from its layout and delegate to bind. bind
 * finds both children and, if either is absent, throws with the missing one's resource name.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewCreateOnlineFileDialogTipBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final CheckBox createCheckbox;

  public ViewCreateOnlineFileDialogTipBinding(@NonNull FrameLayout rootView,
      @NonNull TextView contentText, @NonNull CheckBox createCheckbox) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.createCheckbox = createCheckbox;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCreateOnlineFileDialogTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached view: there is no parent to take layout params from and nothing to attach
    // to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCreateOnlineFileDialogTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_create_online_file_dialog_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCreateOnlineFileDialogTipBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // content is checked before create_checkbox, so when both are missing the message names
    // content.
    missingId: {
      id = R.id.content;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.create_checkbox;
      CheckBox createCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (createCheckbox == null) {
        break missingId;
      }

      // Both lookups have passed at this point. The FrameLayout cast throws ClassCastException if
      // the tip's root is some other type.
      return new ViewCreateOnlineFileDialogTipBinding((FrameLayout) rootView, contentText,
          createCheckbox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is used here for a layout that lacks a required id, not for a null
    // argument.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
