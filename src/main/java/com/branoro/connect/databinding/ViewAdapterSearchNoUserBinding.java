/*
 * Binds the empty-result row shown when a search finds no user, a LinearLayout root holding one
 * text view with id action_synchronous. The inflate overloads inflate the layout and call bind,
 * which looks that view up. bind returns a populated instance only when the view exists, and
 * otherwise throws a NullPointerException with the id's resource name.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewAdapterSearchNoUserBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from id action_synchronous; bind fails if the layout lacks that id.
   */
  @NonNull
  public final TextView actionSynchronous;

  public ViewAdapterSearchNoUserBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionSynchronous) {
    this.rootView = rootView;
    this.actionSynchronous = actionSynchronous;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAdapterSearchNoUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAdapterSearchNoUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_adapter_search_no_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing child still throws even though the root was
    // already added to the parent.
    return bind(root);
  }

  @NonNull
  public static ViewAdapterSearchNoUserBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the missing child view.
    int id;
    missingId: {
      id = R.id.action_synchronous;
      TextView actionSynchronous = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actionSynchronous == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ViewAdapterSearchNoUserBinding((LinearLayout) rootView, actionSynchronous);
    }
    // With only one lookup, id here is always action_synchronous.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
