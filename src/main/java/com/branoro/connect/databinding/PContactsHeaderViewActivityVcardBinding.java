/*
 * Binds the vCard header layout, a ConstraintLayout root, to eleven typed child views: image
 * views, text views, a nested ConstraintLayout, a RecyclerView and a plain divider View. inflate
 * creates the tree and defers to bind, which resolves every child by ID before constructing the
 * binding. A layout lacking any of them therefore fails at bind time rather than when a field is
 * first used.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PContactsHeaderViewActivityVcardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imgVcardRemarks;

  @NonNull
  public final ImageView ivGender;

  @NonNull
  public final ImageView ivProfilePicture;

  @NonNull
  public final TextView mcTextVcardRemarks;

  /**
   * bind's lookups search every descendant, not only direct children, so views nested inside this
   * container can still be found.
   */
  @NonNull
  public final ConstraintLayout mcVcardRemarksContainer;

  @NonNull
  public final RecyclerView medalList;

  @NonNull
  public final TextView signature;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ImageView vcardRemarksIcon;

  @NonNull
  public final TextView vcardRemarksLabel;

  /**
   * Assigns each argument to its field unchecked; going through bind is what guarantees the views
   * are non-null.
   */
  public PContactsHeaderViewActivityVcardBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull ImageView imgVcardRemarks, @NonNull ImageView ivGender,
      @NonNull ImageView ivProfilePicture, @NonNull TextView mcTextVcardRemarks,
      @NonNull ConstraintLayout mcVcardRemarksContainer, @NonNull RecyclerView medalList,
      @NonNull TextView signature, @NonNull TextView tvName, @NonNull ImageView vcardRemarksIcon,
      @NonNull TextView vcardRemarksLabel) {
    this.rootView = rootView;
    this.divider = divider;
    this.imgVcardRemarks = imgVcardRemarks;
    this.ivGender = ivGender;
    this.ivProfilePicture = ivProfilePicture;
    this.mcTextVcardRemarks = mcTextVcardRemarks;
    this.mcVcardRemarksContainer = mcVcardRemarksContainer;
    this.medalList = medalList;
    this.signature = signature;
    this.tvName = tvName;
    this.vcardRemarksIcon = vcardRemarksIcon;
    this.vcardRemarksLabel = vcardRemarksLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsHeaderViewActivityVcardBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsHeaderViewActivityVcardBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater returns the layout root itself. When attachToParent is true
    // the view is then added manually, and a null parent there throws NullPointerException.
    View root = inflater.inflate(R.layout.p_contacts_header_view_activity_vcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsHeaderViewActivityVcardBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception that names its ID.
    int id;
    missingId: {
      // Lookup order runs from divider first to vcard_remarks_label last; with several IDs
      // missing, the earliest in this order is the one reported.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.img_vcard_remarks;
      ImageView imgVcardRemarks = ViewBindings.findChildViewById(rootView, id);
      if (imgVcardRemarks == null) {
        break missingId;
      }

      id = R.id.iv_gender;
      ImageView ivGender = ViewBindings.findChildViewById(rootView, id);
      if (ivGender == null) {
        break missingId;
      }

      // The profile-picture binding uses the same iv_profile_picture ID for a PhotoView, while
      // here it is an ImageView. Each binding looks only inside the root it is given, so the two
      // do not clash.
      id = R.id.iv_profile_picture;
      ImageView ivProfilePicture = ViewBindings.findChildViewById(rootView, id);
      if (ivProfilePicture == null) {
        break missingId;
      }

      id = R.id.mc_text_vcard_remarks;
      TextView mcTextVcardRemarks = ViewBindings.findChildViewById(rootView, id);
      if (mcTextVcardRemarks == null) {
        break missingId;
      }

      id = R.id.mc_vcard_remarks_container;
      ConstraintLayout mcVcardRemarksContainer = ViewBindings.findChildViewById(rootView, id);
      if (mcVcardRemarksContainer == null) {
        break missingId;
      }

      id = R.id.medal_list;
      RecyclerView medalList = ViewBindings.findChildViewById(rootView, id);
      if (medalList == null) {
        break missingId;
      }

      id = R.id.signature;
      TextView signature = ViewBindings.findChildViewById(rootView, id);
      if (signature == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.vcard_remarks_icon;
      ImageView vcardRemarksIcon = ViewBindings.findChildViewById(rootView, id);
      if (vcardRemarksIcon == null) {
        break missingId;
      }

      id = R.id.vcard_remarks_label;
      TextView vcardRemarksLabel = ViewBindings.findChildViewById(rootView, id);
      if (vcardRemarksLabel == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the view is not a ConstraintLayout.
      return new PContactsHeaderViewActivityVcardBinding((ConstraintLayout) rootView, divider,
          imgVcardRemarks, ivGender, ivProfilePicture, mcTextVcardRemarks, mcVcardRemarksContainer,
          medalList, signature, tvName, vcardRemarksIcon, vcardRemarksLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
