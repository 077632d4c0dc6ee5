/*
 * Wraps a layout whose root is a single TextView with no children, so bind does no id lookups: it
 * only checks the view for null and casts it.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.connect.R;

import java.util.Objects;

public final class PSessionRecyclerItemRoamingFileDateBinding implements ViewBinding {
  @NonNull
  public final TextView root;

  public PSessionRecyclerItemRoamingFileDateBinding(@NonNull TextView root) {
    this.root = root;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return root;
  }

  @NonNull
  public static PSessionRecyclerItemRoamingFileDateBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionRecyclerItemRoamingFileDateBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the view is added to it below when attachToParent
    // is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.p_session_recycler_item_roaming_file_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionRecyclerItemRoamingFileDateBinding bind(@NonNull View rootView) {
    // A null view throws NullPointerException with the message rootView. A view that is not a
    // TextView throws ClassCastException at the cast below.
    Objects.requireNonNull(rootView, "rootView");

    return new PSessionRecyclerItemRoamingFileDateBinding((TextView) rootView);
  }
}
