/*
 * Binds the contact card layout, a CardView root, to a close image, a logo, a head image and two
 * text views. Both inflate overloads build the view tree and pass it to bind. bind finds the five
 * children by ID in field order and throws, naming the first one absent; otherwise it wraps them
 * together with the cast root. The instance holds references only and adds no behavior to the
 * views.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PContactsLayoutContactCardBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  /**
   * Typed as AppCompatImageView while logo and profileHead are plain ImageView, so
   * AppCompat-specific methods are reachable without a cast only through this field.
   */
  @NonNull
  public final AppCompatImageView actionClose;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView profileHead;

  @NonNull
  public final TextView profileName;

  @NonNull
  public final TextView profilePosition;

  public PContactsLayoutContactCardBinding(@NonNull CardView rootView,
      @NonNull AppCompatImageView actionClose, @NonNull ImageView logo,
      @NonNull ImageView profileHead, @NonNull TextView profileName,
      @NonNull TextView profilePosition) {
    this.rootView = rootView;
    this.actionClose = actionClose;
    this.logo = logo;
    this.profileHead = profileHead;
    this.profileName = profileName;
    this.profilePosition = profilePosition;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsLayoutContactCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the card's layout params are not resolved against any container and
    // it is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsLayoutContactCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, so root is the CardView rather than the
    // parent. The card is attached below instead, which requires a non-null parent.
    View root = inflater.inflate(R.layout.p_contacts_layout_contact_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsLayoutContactCardBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception that names its ID.
    int id;
    missingId: {
      // Checked in field order, action_close first and profile_position last, which decides the ID
      // named when more than one is missing.
      id = R.id.action_close;
      AppCompatImageView actionClose = ViewBindings.findChildViewById(rootView, id);
      if (actionClose == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.profile_head;
      ImageView profileHead = ViewBindings.findChildViewById(rootView, id);
      if (profileHead == null) {
        break missingId;
      }

      id = R.id.profile_name;
      TextView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.profile_position;
      TextView profilePosition = ViewBindings.findChildViewById(rootView, id);
      if (profilePosition == null) {
        break missingId;
      }

      // The CardView cast fails with ClassCastException for a view whose root is not a CardView.
      return new PContactsLayoutContactCardBinding((CardView) rootView, actionClose, logo,
          profileHead, profileName, profilePosition);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
