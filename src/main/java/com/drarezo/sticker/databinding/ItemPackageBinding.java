/*
 * Binds item_package: a ConstraintLayout root with nine children. They include add and remove text
 * buttons inside a button frame, name, label and description text, an icon, a handle image and a
 * progress bar. The inflate overloads inflate the layout unattached and pass its root to bind.
 * bind resolves the nine children in a fixed order, stops at the first one absent, and only then
 * builds the object, so every field is set on any instance bind returns.
 */
package com.drarezo.sticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.sticker.R;

public final class ItemPackageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView addBtn;

  @NonNull
  public final FrameLayout buttonLayout;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView handle;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView name;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView removeBtn;

  /**
   * Stores all ten views without checking them; only bind proves they come from the same inflated
   * layout.
   */
  public ItemPackageBinding(@NonNull ConstraintLayout rootView, @NonNull TextView addBtn,
      @NonNull FrameLayout buttonLayout, @NonNull TextView description, @NonNull ImageView handle,
      @NonNull ImageView icon, @NonNull TextView label, @NonNull TextView name,
      @NonNull ProgressBar progress, @NonNull TextView removeBtn) {
    this.root = rootView;
    this.addBtn = addBtn;
    this.buttonLayout = buttonLayout;
    this.description = description;
    this.handle = handle;
    this.icon = icon;
    this.label = label;
    this.name = name;
    this.progress = progress;
    this.removeBtn = removeBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemPackageBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with no parent, so the row root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation. attachToParent true adds the root afterwards and needs a
    // non-null parent, while a parent passed with false only supplies layout params.
    View root = inflater.inflate(R.layout.item_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPackageBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first one missing, reports its resource name.
    int id;
    missingId: {
      // The nine lookups run in this order. If both add_btn and remove_btn are missing, the
      // message names add_btn, because the first failure breaks out.
      id = R.id.add_btn;
      TextView addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.button_layout;
      FrameLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.handle;
      ImageView handle = ViewBindings.findChildViewById(rootView, id);
      if (handle == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.remove_btn;
      TextView removeBtn = ViewBindings.findChildViewById(rootView, id);
      if (removeBtn == null) {
        break missingId;
      }

      // The root cast assumes a ConstraintLayout top view and throws ClassCastException otherwise.
      return new ItemPackageBinding((ConstraintLayout) rootView, addBtn, buttonLayout, description,
          handle, icon, label, name, progress, removeBtn);
    }
    // getResourceName turns the int ID back into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
