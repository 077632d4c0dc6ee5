/*
 * Binds the p_app_favorite_app_edit layout: a ConstraintLayout root and one RecyclerView. The
 * inflate overloads build the tree and defer to bind. bind finds the list or throws a
 * NullPointerException naming the missing id.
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

import com.branoro.connect.R;

public final class PAppFavoriteAppEditBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found under the id all_app, which differs from the field name.
   */
  @NonNull
  public final RecyclerView allAppList;

  public PAppFavoriteAppEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView allAppList) {
    this.rootView = rootView;
    this.allAppList = allAppList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PAppFavoriteAppEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PAppFavoriteAppEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent only for layout parameters; the addView below attaches the root only when asked.
    View root = inflater.inflate(R.layout.p_app_favorite_app_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PAppFavoriteAppEditBinding bind(@NonNull View rootView) {
    int id;
    // A missing all_app breaks to the error code with id still set to it, so the message names
    // all_app.
    missingId: {
      id = R.id.all_app;
      RecyclerView allAppList = ViewBindings.findChildViewById(rootView, id);
      if (allAppList == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and throws ClassCastException otherwise.
      return new PAppFavoriteAppEditBinding((ConstraintLayout) rootView, allAppList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
