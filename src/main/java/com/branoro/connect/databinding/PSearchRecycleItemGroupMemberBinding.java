/*
 * Binds the p_search_recycle_item_group_member layout. Its ConstraintLayout root carries an avatar
 * image, a check box, a description, a label button and a name text. bind finds the five children
 * by ID and returns a binding, or throws naming the first missing ID. The inflate overloads build
 * the tree and hand it to bind, and the root is exposed twice, as rootView and as contentLayout.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McButton;
import com.drarezo.widget.McCheckBox;
import com.branoro.connect.R;

public final class PSearchRecycleItemGroupMemberBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final McCheckBox checkBox;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final McButton labelButton;

  @NonNull
  public final TextView nameText;

  /**
   * A change made through this field, such as padding or a click listener, applies to the whole
   * item, because it refers to the root.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  public PSearchRecycleItemGroupMemberBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView avatarImage, @NonNull McCheckBox checkBox,
      @NonNull TextView descriptionText, @NonNull McButton labelButton,
      @NonNull TextView nameText, @NonNull ConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.checkBox = checkBox;
    this.descriptionText = descriptionText;
    this.labelButton = labelButton;
    this.nameText = nameText;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSearchRecycleItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSearchRecycleItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root layout params for that
    // parent while still returning the root for bind.
    View root = inflater.inflate(R.layout.p_search_recycle_item_group_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSearchRecycleItemGroupMemberBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so a failed one can be reported after the block.
    missingId: {
      id = R.id.avatar;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.checkbox;
      McCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.description;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.label;
      McButton labelButton = ViewBindings.findChildViewById(rootView, id);
      if (labelButton == null) {
        break missingId;
      }

      id = R.id.name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // There is no child lookup here: findChildViewById searches only below rootView, so the
      // content layout is taken by casting the root. This also requires the root to be a
      // ConstraintLayout.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      return new PSearchRecycleItemGroupMemberBinding((ConstraintLayout) rootView, avatarImage,
          checkBox, descriptionText, labelButton, nameText, contentLayout);
    }
    // If avatar and name were both missing, avatar is checked first and is the one named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
