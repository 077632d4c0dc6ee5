/*
 * Gives typed access to the fragment_bottom_dialog layout: a LinearLayout root with a cancel
 * Button and a RecyclerView. inflate builds the tree and passes it to bind, which looks up the two
 * children and returns a binding, or throws a NullPointerException naming the missing id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;
import com.branoro.connect.R;

public final class FragmentBottomDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final RecyclerView recycleView;

  public FragmentBottomDialogBinding(@NonNull LinearLayout rootView, @NonNull Button cancelBtn,
      @NonNull RecyclerView recycleView) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.recycleView = recycleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout parameters here; attaching is done separately so
    // the returned view stays the layout root, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bottom_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomDialogBinding bind(@NonNull View rootView) {
    int id;
    // The button is checked first, so if both views are missing the error names the button's id.
    missingId: {
      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.recycle_view;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException.
      return new FragmentBottomDialogBinding((LinearLayout) rootView, cancelBtn, recycleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
