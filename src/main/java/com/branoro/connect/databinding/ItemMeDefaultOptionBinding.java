/*
 * Binds an item_me_default_option row, rooted in a RelativeLayout, to fields for its mc_contract
 * and option_label TextViews and an option layout. inflate inflates the row and hands it to bind,
 * which requires both TextView IDs and throws naming the first one missing. optionLayout is not
 * looked up: bind takes it from the root, so it and rootView are the same object.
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

import com.branoro.connect.R;

public final class ItemMeDefaultOptionBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView mcContract;

  @NonNull
  public final TextView optionLabel;

  @NonNull
  public final RelativeLayout optionLayout;

  public ItemMeDefaultOptionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView mcContract, @NonNull TextView optionLabel,
      @NonNull RelativeLayout optionLayout) {
    this.rootView = rootView;
    this.mcContract = mcContract;
    this.optionLabel = optionLabel;
    this.optionLayout = optionLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMeDefaultOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMeDefaultOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the row root, not the parent, is returned for bind; attaching with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_me_default_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMeDefaultOptionBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.mc_contract;
      TextView mcContract = ViewBindings.findChildViewById(rootView, id);
      if (mcContract == null) {
        break missingId;
      }

      id = R.id.option_label;
      TextView optionLabel = ViewBindings.findChildViewById(rootView, id);
      if (optionLabel == null) {
        break missingId;
      }

      // Comes after both lookups, so the cast is reached only once both views exist; a root of
      // another type throws ClassCastException.
      RelativeLayout optionLayout = (RelativeLayout) rootView;

      return new ItemMeDefaultOptionBinding((RelativeLayout) rootView, mcContract, optionLabel,
          optionLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
