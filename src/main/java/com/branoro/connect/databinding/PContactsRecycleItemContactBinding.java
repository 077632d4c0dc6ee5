/*
 * Binds the p_contacts_recycle_item_contact layout, exposing its ConstraintLayout root and six
 * children: the avatar and img_star images, an McCheckBox, the description and name text views,
 * and the FrameLayout name_layout. inflate creates the tree and hands it to bind. bind resolves
 * the six IDs in order and either returns a fully populated binding or throws, naming the first ID
 * it could not find. All fields are final, so a binding keeps referring to the views it was built
 * with.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McCheckBox;
import com.branoro.connect.R;

public final class PContactsRecycleItemContactBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final McCheckBox checkbox;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView imgStar;

  @NonNull
  public final TextView name;

  /**
   * Bound separately from the name TextView; both IDs must resolve for bind to succeed.
   */
  @NonNull
  public final FrameLayout nameLayout;

  public PContactsRecycleItemContactBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView avatar, @NonNull McCheckBox checkbox, @NonNull TextView description,
      @NonNull ImageView imgStar, @NonNull TextView name, @NonNull FrameLayout nameLayout) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.checkbox = checkbox;
    this.description = description;
    this.imgStar = imgStar;
    this.name = name;
    this.nameLayout = nameLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsRecycleItemContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsRecycleItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent for layout params but not attached, so the returned view is
    // the ConstraintLayout root that bind casts; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.p_contacts_recycle_item_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsRecycleItemContactBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null breaks out with id left at the ID being searched; for example,
    // if avatar, checkbox and description exist but img_star does not, the exception names
    // img_star and the lookups for name and name_layout never run.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.checkbox;
      McCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.img_star;
      ImageView imgStar = ViewBindings.findChildViewById(rootView, id);
      if (imgStar == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_layout;
      FrameLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      return new PContactsRecycleItemContactBinding((ConstraintLayout) rootView, avatar, checkbox,
          description, imgStar, name, nameLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
