/*
 * Binds the rename editor R.layout.sd_view_rename_edit. inflate builds it, and bind collects the
 * sd_rename_edit EditText, the sd_rename_edit_clear ImageButton and the sd_rename_hint TextView
 * from under a LinearLayout root. The lookups run in that order and stop at the first one that
 * returns null. bind reports that id by resource name in a NullPointerException.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class SdViewRenameEditBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText renameEdit;

  @NonNull
  public final ImageButton renameEditClear;

  @NonNull
  public final TextView renameHint;

  public SdViewRenameEditBinding(@NonNull LinearLayout rootView, @NonNull EditText renameEdit,
      @NonNull ImageButton renameEditClear, @NonNull TextView renameHint) {
    this.rootView = rootView;
    this.renameEdit = renameEdit;
    this.renameEditClear = renameEditClear;
    this.renameHint = renameHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SdViewRenameEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SdViewRenameEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent only for layout params and attaches afterwards, so the returned root is always
    // the layout's own LinearLayout; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.sd_view_rename_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SdViewRenameEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.sd_rename_edit;
      EditText renameEdit = ViewBindings.findChildViewById(rootView, id);
      if (renameEdit == null) {
        break missingId;
      }

      // Checked only after the edit field is found; if both are missing, the error names
      // sd_rename_edit, not this id.
      id = R.id.sd_rename_edit_clear;
      ImageButton renameEditClear = ViewBindings.findChildViewById(rootView, id);
      if (renameEditClear == null) {
        break missingId;
      }

      id = R.id.sd_rename_hint;
      TextView renameHint = ViewBindings.findChildViewById(rootView, id);
      if (renameHint == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all three lookups pass, so a root of another type
      // throws ClassCastException even when every child is present.
      return new SdViewRenameEditBinding((LinearLayout) rootView, renameEdit, renameEditClear,
          renameHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
