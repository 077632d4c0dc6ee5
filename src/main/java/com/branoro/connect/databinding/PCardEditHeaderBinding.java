/*
 * Binds the p_card_edit_header layout: a ConstraintLayout root and the TextView with id header. A
 * binding comes from inflate, which inflates the layout and passes its root to bind, or from bind
 * on an existing root. bind throws, naming header, when that view is missing.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PCardEditHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView header;

  public PCardEditHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView header) {
    this.rootLayout = rootView;
    this.header = header;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static PCardEditHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PCardEditHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from parent while
    // keeping the returned view as the root.
    View root = inflater.inflate(R.layout.p_card_edit_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PCardEditHeaderBinding bind(@NonNull View rootView) {
    // The labeled block lets the one failed lookup skip the return and reach the shared throw
    // below.
    int id;
    missingId: {
      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // Casting throws ClassCastException when rootView is not a ConstraintLayout.
      return new PCardEditHeaderBinding((ConstraintLayout) rootView, header);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
