/*
 * Binds an item_map_point row, rooted in a RelativeLayout, to fields for its McCheckBox, two
 * TextViews and a content layout. Rows come either from inflate, which passes the inflated root to
 * bind, or from a view handed straight to bind. bind requires cbPointChoose, txtPointDetail and
 * txtPointName in that order; contentLayout is not looked up but taken from the root, so it and
 * rootView are the same object.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McCheckBox;
import com.branoro.connect.R;

public final class ItemMapPointBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final McCheckBox cbPointChoose;

  /**
   * Same object as rootView, never looked up by ID.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView txtPointDetail;

  @NonNull
  public final TextView txtPointName;

  public ItemMapPointBinding(@NonNull RelativeLayout rootView, @NonNull McCheckBox cbPointChoose,
      @NonNull RelativeLayout contentLayout, @NonNull TextView txtPointDetail,
      @NonNull TextView txtPointName) {
    this.rootView = rootView;
    this.cbPointChoose = cbPointChoose;
    this.contentLayout = contentLayout;
    this.txtPointDetail = txtPointDetail;
    this.txtPointName = txtPointName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMapPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMapPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind gets the row root; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_map_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMapPointBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.cbPointChoose;
      McCheckBox cbPointChoose = ViewBindings.findChildViewById(rootView, id);
      if (cbPointChoose == null) {
        break missingId;
      }

      // The root cast sits between lookups, so a root that is not a RelativeLayout throws
      // ClassCastException here even if a later TextView lookup would fail; id still holds
      // cbPointChoose at this point but is used only if a later lookup breaks.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.txtPointDetail;
      TextView txtPointDetail = ViewBindings.findChildViewById(rootView, id);
      if (txtPointDetail == null) {
        break missingId;
      }

      id = R.id.txtPointName;
      TextView txtPointName = ViewBindings.findChildViewById(rootView, id);
      if (txtPointName == null) {
        break missingId;
      }

      return new ItemMapPointBinding((RelativeLayout) rootView, cbPointChoose, contentLayout,
          txtPointDetail, txtPointName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
