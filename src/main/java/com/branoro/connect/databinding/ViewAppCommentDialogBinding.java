/*
 * Holds typed references to the three required children of the comment dialog layout: a checkbox,
 * an emoji-capable edit text and a text view that serves as the submit control. Both inflate
 * overloads inflate the layout and hand its root to bind, and bind can also be called on a root
 * that was inflated elsewhere. bind resolves every child before the holder exists, so a layout
 * lacking one fails at once with the missing id's name rather than later at first use.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.sticker.emojicon.EmojiconEditText;
import com.branoro.connect.R;

public final class ViewAppCommentDialogBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CheckBox anonymous;

  @NonNull
  public final EmojiconEditText editInputText;

  @NonNull
  public final TextView submitBtn;

  public ViewAppCommentDialogBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox anonymous,
      @NonNull EmojiconEditText editInputText, @NonNull TextView submitBtn) {
    this.rootView = rootView;
    this.anonymous = anonymous;
    this.editInputText = editInputText;
    this.submitBtn = submitBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAppCommentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAppCommentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes LayoutInflater return the new root instead of parent, which bind needs.
    // Attaching is then done by hand, so attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.view_app_comment_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAppCommentDialogBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing child view.
    int id;
    // Lookups run in a fixed order, so if edit_input_text and submit_btn are both absent, id is
    // left at edit_input_text and only that name is reported.
    missingId: {
      id = R.id.anonymous;
      CheckBox anonymous = ViewBindings.findChildViewById(rootView, id);
      if (anonymous == null) {
        break missingId;
      }

      id = R.id.edit_input_text;
      EmojiconEditText editInputText = ViewBindings.findChildViewById(rootView, id);
      if (editInputText == null) {
        break missingId;
      }

      id = R.id.submit_btn;
      TextView submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      return new ViewAppCommentDialogBinding((RelativeLayout) rootView, anonymous, editInputText,
          submitBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
