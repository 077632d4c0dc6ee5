/*
 * Binds the p_card_edit_card layout: a ConstraintLayout root with three ImageViews and two
 * TextViews under it. inflate creates the view tree and passes its root to bind. bind finds
 * add_btn, card_name, card_tips, delete_btn and sort_drag in that order and only then builds the
 * binding, so no field of a returned binding is null. The first id that cannot be found is named
 * in the exception.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PCardEditCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView addBtn;

  @NonNull
  public final TextView cardName;

  @NonNull
  public final TextView cardTips;

  @NonNull
  public final ImageView deleteBtn;

  @NonNull
  public final ImageView sortDrag;

  /**
   * Assigns the views as given. It does not check that they belong to rootView; bind ensures that
   * by searching under it.
   */
  public PCardEditCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView addBtn,
      @NonNull TextView cardName, @NonNull TextView cardTips, @NonNull ImageView deleteBtn,
      @NonNull ImageView sortDrag) {
    this.rootLayout = rootView;
    this.addBtn = addBtn;
    this.cardName = cardName;
    this.cardTips = cardTips;
    this.deleteBtn = deleteBtn;
    this.sortDrag = sortDrag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static PCardEditCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is created without container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PCardEditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p_card_edit_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PCardEditCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The id variable is reassigned before each lookup, so after a break it holds the failed id.
    // For example, a missing delete_btn leaves id at R.id.delete_btn and skips sort_drag.
    missingId: {
      id = R.id.add_btn;
      ImageView addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.card_name;
      TextView cardName = ViewBindings.findChildViewById(rootView, id);
      if (cardName == null) {
        break missingId;
      }

      id = R.id.card_tips;
      TextView cardTips = ViewBindings.findChildViewById(rootView, id);
      if (cardTips == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      ImageView deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.sort_drag;
      ImageView sortDrag = ViewBindings.findChildViewById(rootView, id);
      if (sortDrag == null) {
        break missingId;
      }

      return new PCardEditCardBinding((ConstraintLayout) rootView, addBtn, cardName, cardTips,
          deleteBtn, sortDrag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException signals the missing view here, with the resource name appended to the
    // message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
