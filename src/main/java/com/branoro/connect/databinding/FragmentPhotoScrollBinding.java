/*
 * Binds the fragment_photo_scroll layout's ten children under a LinearLayout root. These are
 * cancel, open-gallery, empty-state and edit texts, a photo RecyclerView, and a preview bar with
 * its McCheckBox, a number text and a McButton, alongside a plain CheckBox. inflate produces the
 * tree and calls bind. bind resolves each id in declaration order and passes all ten views to the
 * constructor only when none is null. Otherwise it throws a NullPointerException built from the
 * resource name of the first id that was not found.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McButton;
import com.drarezo.widget.McCheckBox;
import com.branoro.connect.R;

public final class FragmentPhotoScrollBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView cancelBtn;

  /**
   * A plain CheckBox under the id checkbox, separate from previewCheckbox, which is a McCheckBox.
   */
  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView noPictures;

  @NonNull
  public final TextView openGallery;

  /**
   * Bound from p_session_image_edit. The field name follows that id directly.
   */
  @NonNull
  public final TextView pSessionImageEdit;

  @NonNull
  public final RecyclerView photoRecyclerView;

  /**
   * A ConstraintLayout container found by id. It is distinct from the LinearLayout root.
   */
  @NonNull
  public final ConstraintLayout previewBar;

  @NonNull
  public final McCheckBox previewCheckbox;

  @NonNull
  public final TextView previewNumberTv;

  @NonNull
  public final McButton sendPhoto;

  public FragmentPhotoScrollBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelBtn,
      @NonNull CheckBox checkbox, @NonNull TextView noPictures, @NonNull TextView openGallery,
      @NonNull TextView pSessionImageEdit, @NonNull RecyclerView photoRecyclerView,
      @NonNull ConstraintLayout previewBar, @NonNull McCheckBox previewCheckbox,
      @NonNull TextView previewNumberTv, @NonNull McButton sendPhoto) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.checkbox = checkbox;
    this.noPictures = noPictures;
    this.openGallery = openGallery;
    this.pSessionImageEdit = pSessionImageEdit;
    this.photoRecyclerView = photoRecyclerView;
    this.previewBar = previewBar;
    this.previewCheckbox = previewCheckbox;
    this.previewNumberTv = previewNumberTv;
    this.sendPhoto = sendPhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoScrollBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller decides where the root is placed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root instead of parent, and addView then
    // attaches it only when asked. The parent must be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_photo_scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoScrollBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order cancel_btn, checkbox, no_pictures, open_gallery,
    // p_session_image_edit, photo_recycler_view, preview_bar, preview_checkbox, preview_number_tv,
    // send_photo. A missing preview_bar stops the search there, and only preview_bar is named.
    missingId: {
      id = R.id.cancel_btn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.checkbox;
      // The declared type fixes the cast findChildViewById performs. If the checkbox id were on a
      // view that is not a CheckBox, this line throws ClassCastException rather than taking the
      // missing-id path.
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.no_pictures;
      TextView noPictures = ViewBindings.findChildViewById(rootView, id);
      if (noPictures == null) {
        break missingId;
      }

      id = R.id.open_gallery;
      TextView openGallery = ViewBindings.findChildViewById(rootView, id);
      if (openGallery == null) {
        break missingId;
      }

      id = R.id.p_session_image_edit;
      TextView pSessionImageEdit = ViewBindings.findChildViewById(rootView, id);
      if (pSessionImageEdit == null) {
        break missingId;
      }

      id = R.id.photo_recycler_view;
      RecyclerView photoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (photoRecyclerView == null) {
        break missingId;
      }

      id = R.id.preview_bar;
      ConstraintLayout previewBar = ViewBindings.findChildViewById(rootView, id);
      if (previewBar == null) {
        break missingId;
      }

      id = R.id.preview_checkbox;
      // Must be a McCheckBox. A plain CheckBox with this id would fail the cast at this
      // assignment.
      McCheckBox previewCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (previewCheckbox == null) {
        break missingId;
      }

      id = R.id.preview_number_tv;
      TextView previewNumberTv = ViewBindings.findChildViewById(rootView, id);
      if (previewNumberTv == null) {
        break missingId;
      }

      id = R.id.send_photo;
      McButton sendPhoto = ViewBindings.findChildViewById(rootView, id);
      if (sendPhoto == null) {
        break missingId;
      }

      // All ten lookups returned views. The root must be a LinearLayout for this cast to succeed.
      return new FragmentPhotoScrollBinding((LinearLayout) rootView, cancelBtn, checkbox,
          noPictures, openGallery, pSessionImageEdit, photoRecyclerView, previewBar, previewCheckbox,
          previewNumberTv, sendPhoto);
    }
    // id still holds the failed lookup, so the message names that single resource, e.g. send_photo
    // when only the last view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
