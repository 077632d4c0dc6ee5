/*
 * Wraps p_session_layout_reply_sticker_bottom_sheet, a LinearLayout holding a RecyclerView and a
 * title TextView. inflate creates the views and hands the root to bind. bind finds list and title
 * by id and then builds the binding. A missing id ends in a NullPointerException that carries its
 * resource name.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

/**
 * Binding for the p_session_layout_reply_sticker_bottom_sheet layout.
 */
public final class PSessionLayoutReplyStickerBottomSheetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView title;

  public PSessionLayoutReplyStickerBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView list, @NonNull TextView title) {
    this.rootView = rootView;
    this.list = list;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionLayoutReplyStickerBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Both inflate overloads share one path, so this form behaves exactly like passing a null
    // parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionLayoutReplyStickerBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below keeps one code path for attached and detached
    // roots. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.p_session_layout_reply_sticker_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionLayoutReplyStickerBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // list is checked before title, so when both are absent the message names only list.
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new PSessionLayoutReplyStickerBottomSheetBinding((LinearLayout) rootView, list, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
