/*
 * Binds the view_chat_record layout, whose FrameLayout root is exposed both as rootView and as
 * layoutRecord and holds the views image_record and text_record. inflate produces the tree, can
 * add it to parent and defers to bind. bind looks the two children up in order and throws at the
 * first one it cannot find.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewChatRecordBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView imageRecord;

  @NonNull
  public final FrameLayout layoutRecord;

  @NonNull
  public final TextView textRecord;

  public ViewChatRecordBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageRecord,
      @NonNull FrameLayout layoutRecord, @NonNull TextView textRecord) {
    this.rootView = rootView;
    this.imageRecord = imageRecord;
    this.layoutRecord = layoutRecord;
    this.textRecord = textRecord;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent here only shapes the layout params; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.view_chat_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatRecordBinding bind(@NonNull View rootView) {
    // Holds the ID being searched, e.g. R.id.text_record when image_record was found but
    // text_record was not, so the message after the block names it.
    int id;
    missingId: {
      id = R.id.image_record;
      ImageView imageRecord = ViewBindings.findChildViewById(rootView, id);
      if (imageRecord == null) {
        break missingId;
      }

      // Taking the root as the layout itself needs no lookup, so it cannot trigger the missing-ID
      // path.
      FrameLayout layoutRecord = (FrameLayout) rootView;

      id = R.id.text_record;
      TextView textRecord = ViewBindings.findChildViewById(rootView, id);
      if (textRecord == null) {
        break missingId;
      }

      return new ViewChatRecordBinding((FrameLayout) rootView, imageRecord, layoutRecord,
          textRecord);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
