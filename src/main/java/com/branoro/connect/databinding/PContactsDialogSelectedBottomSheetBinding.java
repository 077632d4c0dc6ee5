/*
 * Binds the selected-contacts bottom sheet layout: a LinearLayout root holding an image, a clear
 * text view, an OK button, a scale image button and the list of selected entries. Callers either
 * inflate the layout or bind an existing tree. bind resolves the five children in order and
 * returns an instance only if each one exists; otherwise it throws a NullPointerException that
 * names the missing ID.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McButton;
import com.branoro.connect.R;

public final class PContactsDialogSelectedBottomSheetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Bound from the appCompatImageView ID rather than an ID named after this field.
   */
  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final TextView clearButton;

  /**
   * Typed as McButton; bind casts the view found under ok_btn to it, so a layout declaring another
   * type there fails with ClassCastException.
   */
  @NonNull
  public final McButton okButton;

  @NonNull
  public final AppCompatImageView scaleButton;

  @NonNull
  public final RecyclerView selectedList;

  public PContactsDialogSelectedBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imageView, @NonNull TextView clearButton,
      @NonNull McButton okButton, @NonNull AppCompatImageView scaleButton,
      @NonNull RecyclerView selectedList) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.clearButton = clearButton;
    this.okButton = okButton;
    this.scaleButton = scaleButton;
    this.selectedList = selectedList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsDialogSelectedBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned unattached and without parent-based layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsDialogSelectedBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is forced off here and the flag below decides it instead, so the returned root is
    // the layout's own root.
    View root = inflater.inflate(R.layout.p_contacts_dialog_selected_bottom_sheet, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsDialogSelectedBottomSheetBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, which the code after the labeled block reports if
    // that lookup came back null.
    int id;
    missingId: {
      id = R.id.appCompatImageView;
      AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView,
          R.id.appCompatImageView);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.clear_btn;
      TextView clearButton = (TextView) ViewBindings.findChildViewById(rootView,
          R.id.clear_btn);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      McButton okButton = (McButton) ViewBindings.findChildViewById(rootView, R.id.ok_btn);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.scale_button;
      AppCompatImageView scaleButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView,
          R.id.scale_button);
      if (scaleButton == null) {
        break missingId;
      }

      id = R.id.selected_list;
      RecyclerView selectedList = (RecyclerView) ViewBindings.findChildViewById(rootView,
          R.id.selected_list);
      if (selectedList == null) {
        break missingId;
      }

      return new PContactsDialogSelectedBottomSheetBinding((LinearLayout) rootView, imageView,
          clearButton, okButton, scaleButton, selectedList);
    }
    // Reached only through a break, after the first absent child; getResourceName turns its ID
    // into text for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
