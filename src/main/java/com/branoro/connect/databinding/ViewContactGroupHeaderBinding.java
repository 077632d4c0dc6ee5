/*
 * Binds the contact group header layout to typed fields: a RelativeLayout root holding an
 * AppCompatImageView arrow and a text view for the name. inflate creates the view tree and passes
 * its root to bind. bind resolves both children by id before constructing the binding and throws
 * if either is absent.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewContactGroupHeaderBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView groupArrow;

  @NonNull
  public final TextView groupName;

  public ViewContactGroupHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView groupArrow, @NonNull TextView groupName) {
    this.rootView = rootView;
    this.groupArrow = groupArrow;
    this.groupName = groupName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewContactGroupHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewContactGroupHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater hands back the header root, not parent. Attaching,
    // when requested, happens in the next step and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_contact_group_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewContactGroupHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.group_arrow;
      AppCompatImageView groupArrow = ViewBindings.findChildViewById(rootView, id);
      if (groupArrow == null) {
        break missingId;
      }

      id = R.id.group_name;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      // Only reached with both children present. A root that is not a RelativeLayout fails this
      // cast.
      return new ViewContactGroupHeaderBinding((RelativeLayout) rootView, groupArrow, groupName);
    }
    // Example: if group_arrow exists but group_name does not, id is R.id.group_name here and the
    // exception message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
