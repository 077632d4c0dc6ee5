/*
 * Wraps the CardView root of R.layout.view_group_type_card_item and looks up no child views;
 * inflate creates the tree and bind only checks the root for null and casts it.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.branoro.connect.R;

public final class ViewGroupTypeCardItemBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  /**
   * Holds only the root; there are no child view fields.
   */
  public ViewGroupTypeCardItemBinding(@NonNull CardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGroupTypeCardItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGroupTypeCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the card itself; attaching happens
    // separately below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_group_type_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGroupTypeCardItemBinding bind(@NonNull View rootView) {
    // Without this check a null would pass the cast below and yield a binding whose root is null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a CardView.
    return new ViewGroupTypeCardItemBinding((CardView) rootView);
  }
}
