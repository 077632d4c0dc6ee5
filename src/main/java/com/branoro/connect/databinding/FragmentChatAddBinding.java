/*
 * Gives typed access to the fragment_chat_add layout: a ConstraintLayout root with a RecyclerView
 * and a PageIndicatorView. inflate builds the tree and hands it to bind, which finds both children
 * by id and returns a binding, or throws a NullPointerException naming the first id not found.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.indicator.PageIndicatorView;
import com.branoro.connect.R;
import com.branoro.connect.R;

public final class FragmentChatAddBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView chatAddRecycler;

  @NonNull
  public final PageIndicatorView pageIndicatorView;

  public FragmentChatAddBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView chatAddRecycler, @NonNull PageIndicatorView pageIndicatorView) {
    this.rootView = rootView;
    this.chatAddRecycler = chatAddRecycler;
    this.pageIndicatorView = pageIndicatorView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatAddBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so nothing is attached and no container layout parameters apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the layout root is returned; when attachToParent is true the next
    // lines add it, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_chat_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatAddBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break leaves it on the missing view's id for the message
    // after the block.
    missingId: {
      id = R.id.chat_add_recycler;
      RecyclerView chatAddRecycler = ViewBindings.findChildViewById(rootView, id);
      if (chatAddRecycler == null) {
        break missingId;
      }

      id = R.id.pageIndicatorView;
      PageIndicatorView pageIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicatorView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentChatAddBinding((ConstraintLayout) rootView, chatAddRecycler,
          pageIndicatorView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
