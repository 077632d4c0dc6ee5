/*
 * Binds the p_search_recycler_item_contacts layout: a ConstraintLayout root with an avatar, a call
 * image, a check box, a description, a star image, an info LinearLayout and a name text. bind
 * looks up all seven by ID and returns a binding only when every one is found. Otherwise it throws
 * a NullPointerException naming the first missing ID. The inflate overloads only create the view
 * tree and delegate to bind.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McCheckBox;
import com.branoro.connect.R;

public final class PSearchRecyclerItemContactsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final AppCompatImageView callButton;

  @NonNull
  public final McCheckBox checkBox;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView starImage;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView nameText;

  /**
   * avatarImage and starImage share a type, as do descriptionText and nameText. The constructor
   * cannot tell them apart, so keep the argument order bind uses.
   */
  public PSearchRecyclerItemContactsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView avatarImage, @NonNull AppCompatImageView callButton,
      @NonNull McCheckBox checkBox, @NonNull TextView descriptionText,
      @NonNull ImageView starImage, @NonNull LinearLayout infoLayout,
      @NonNull TextView nameText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.callButton = callButton;
    this.checkBox = checkBox;
    this.descriptionText = descriptionText;
    this.starImage = starImage;
    this.infoLayout = infoLayout;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSearchRecyclerItemContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSearchRecyclerItemContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the call returns the inflated root itself; a given parent only
    // supplies layout params. A manual addView follows if attachToParent is set, which then needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.p_search_recycler_item_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSearchRecyclerItemContactsBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block carries the ID of the failed lookup in id. The block ends in a
    // return, so only a break reaches the code after it.
    missingId: {
      id = R.id.avatar;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.call_btn;
      AppCompatImageView callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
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

      id = R.id.img_star;
      ImageView starImage = ViewBindings.findChildViewById(rootView, id);
      if (starImage == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; every lookup above has succeeded by
      // this point.
      return new PSearchRecyclerItemContactsBinding((ConstraintLayout) rootView, avatarImage,
          callButton, checkBox, descriptionText, starImage, infoLayout, nameText);
    }
    // For example, if img_star and name are both missing, img_star is looked up first and is the
    // one named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
