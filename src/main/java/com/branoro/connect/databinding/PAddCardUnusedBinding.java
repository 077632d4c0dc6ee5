/*
 * Binds the p_add_card_unused layout to five typed fields: a LinearLayout root, an ImageView and
 * three TextViews. inflate builds the tree and calls bind. bind resolves the four children in
 * declaration order and stops at the first absent one, throwing with its resource name. Only a
 * complete set of views yields an instance.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PAddCardUnusedBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView appIconImg;

  @NonNull
  public final TextView appTitle;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final TextView edit;

  public PAddCardUnusedBinding(@NonNull LinearLayout rootView, @NonNull ImageView appIconImg,
      @NonNull TextView appTitle, @NonNull TextView confirm, @NonNull TextView edit) {
    this.rootView = rootView;
    this.appIconImg = appIconImg;
    this.appTitle = appTitle;
    this.confirm = confirm;
    this.edit = edit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PAddCardUnusedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PAddCardUnusedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p_add_card_unused, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PAddCardUnusedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.app_icon_img;
      ImageView appIconImg = ViewBindings.findChildViewById(rootView, id);
      if (appIconImg == null) {
        break missingId;
      }

      id = R.id.app_title;
      TextView appTitle = ViewBindings.findChildViewById(rootView, id);
      if (appTitle == null) {
        break missingId;
      }

      // The field confirm is read from id dialog_confirm, so the id in the layout and this
      // constant must stay in step; the field name alone does not reveal it.
      id = R.id.dialog_confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      // Likewise, edit is read from dialog_ed. Because the field is typed as TextView, any
      // TextView subclass under that id, such as an EditText, is accepted.
      id = R.id.dialog_ed;
      TextView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null. The root must actually be a
      // LinearLayout, or the cast throws ClassCastException.
      return new PAddCardUnusedBinding((LinearLayout) rootView, appIconImg, appTitle, confirm,
          edit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
