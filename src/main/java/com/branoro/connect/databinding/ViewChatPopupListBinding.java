/*
 * Binds the view_chat_popup_list layout: a LinearLayout root, exposed twice as rootView and
 * container, that holds the RecyclerView rv_popup. inflate creates the tree detached, optionally
 * adds it to parent and passes it to bind. bind casts the root and looks up the list.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewChatPopupListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecyclerView rvPopup;

  public ViewChatPopupListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull RecyclerView rvPopup) {
    this.rootView = rootView;
    this.container = container;
    this.rvPopup = rvPopup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatPopupListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatPopupListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so parent only supplies layout params; attaching is done by addView below,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_chat_popup_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatPopupListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before the lookup, so a root of another type fails with ClassCastException
      // instead of the missing-ID error.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.rv_popup;
      RecyclerView rvPopup = ViewBindings.findChildViewById(rootView, id);
      if (rvPopup == null) {
        break missingId;
      }

      return new ViewChatPopupListBinding((LinearLayout) rootView, container, rvPopup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
