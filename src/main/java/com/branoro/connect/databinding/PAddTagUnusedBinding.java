/*
 * Binds the p_add_tag_unused layout, a RelativeLayout root with two TextViews, to typed fields.
 * Both inflate overloads end in bind. bind looks up dialog_confirm and dialog_ed under the root
 * and throws on the first that is missing, so instances never hold a null view.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PAddTagUnusedBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final TextView edit;

  public PAddTagUnusedBinding(@NonNull RelativeLayout rootView, @NonNull TextView confirm,
      @NonNull TextView edit) {
    this.rootView = rootView;
    this.confirm = confirm;
    this.edit = edit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PAddTagUnusedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PAddTagUnusedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p_add_tag_unused, parent, false);
    // The view is added here rather than by the inflater, which keeps the returned root as the
    // inflated layout itself instead of the parent. parent must be non-null when attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PAddTagUnusedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.dialog_confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      // The edit field is bound to id dialog_ed, the same id used by the card binding. Each bind
      // searches only below its own root, so the shared id does not clash.
      id = R.id.dialog_ed;
      TextView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      return new PAddTagUnusedBinding((RelativeLayout) rootView, confirm, edit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
