/*
 * Binds a ConstraintLayout-rooted view tree with eleven named children: a TextView btnDetail, two
 * Buttons, a checkbox image, datetime text, a divider view, three LinearLayouts, and
 * GoerLinkTextView summary and title. The inflate overloads build the tree from
 * R.layout.sn_chat_todo_item and pass it to bind. bind resolves the children one by one in field
 * order and then constructs the binding. All eleven are required, so the first one missing stops
 * binding with a NullPointerException naming its ID. The binding exposes the views only; filling
 * them and handling clicks is up to the caller.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.textview.GoerLinkTextView;
import com.branoro.serviceno.R;

public final class SnChatTodoItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as TextView, not Button, so only TextView members are available on it without a cast.
   */
  @NonNull
  public final TextView btnDetail;

  @NonNull
  public final Button btnLeft;

  @NonNull
  public final Button btnRight;

  @NonNull
  public final AppCompatImageView checkbox;

  @NonNull
  public final TextView datetime;

  @NonNull
  public final View divider;

  /**
   * itemContain, layoutNormal and layoutTwoBtn are all LinearLayouts found anywhere under the
   * root, not only among its direct children.
   */
  @NonNull
  public final LinearLayout itemContain;

  @NonNull
  public final LinearLayout layoutNormal;

  @NonNull
  public final LinearLayout layoutTwoBtn;

  /**
   * summary and title are GoerLinkTextView instances, unlike the plain TextView used for datetime.
   */
  @NonNull
  public final GoerLinkTextView summary;

  @NonNull
  public final GoerLinkTextView title;

  public SnChatTodoItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnDetail,
      @NonNull Button btnLeft, @NonNull Button btnRight, @NonNull AppCompatImageView checkbox,
      @NonNull TextView datetime, @NonNull View divider, @NonNull LinearLayout itemContain,
      @NonNull LinearLayout layoutNormal, @NonNull LinearLayout layoutTwoBtn,
      @NonNull GoerLinkTextView summary, @NonNull GoerLinkTextView title) {
    this.rootView = rootView;
    this.btnDetail = btnDetail;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.checkbox = checkbox;
    this.datetime = datetime;
    this.divider = divider;
    this.itemContain = itemContain;
    this.layoutNormal = layoutNormal;
    this.layoutTwoBtn = layoutTwoBtn;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnChatTodoItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnChatTodoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies LayoutParams at this point; attach is false so that addView can attach
    // the root separately. That call requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sn_chat_todo_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnChatTodoItemBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup its ID is stored in id, so a break reports the first missing child in
    // field order. For example, if layout_normal is absent, the eight children before it have been
    // found, layout_two_btn, summary and title are skipped, and the message names layout_normal.
    missingId: {
      id = R.id.btn_detail;
      TextView btnDetail = ViewBindings.findChildViewById(rootView, id);
      if (btnDetail == null) {
        break missingId;
      }

      id = R.id.btn_left;
      Button btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btn_right;
      Button btnRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.checkbox;
      AppCompatImageView checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.datetime;
      TextView datetime = ViewBindings.findChildViewById(rootView, id);
      if (datetime == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.item_contain;
      LinearLayout itemContain = ViewBindings.findChildViewById(rootView, id);
      if (itemContain == null) {
        break missingId;
      }

      id = R.id.layout_normal;
      LinearLayout layoutNormal = ViewBindings.findChildViewById(rootView, id);
      if (layoutNormal == null) {
        break missingId;
      }

      id = R.id.layout_two_btn;
      LinearLayout layoutTwoBtn = ViewBindings.findChildViewById(rootView, id);
      if (layoutTwoBtn == null) {
        break missingId;
      }

      id = R.id.summary;
      GoerLinkTextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.title;
      GoerLinkTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The constructor takes the eleven children in the same order as the lookups. The root
      // passed to bind must be a ConstraintLayout, or this cast throws ClassCastException.
      return new SnChatTodoItemBinding((ConstraintLayout) rootView, btnDetail, btnLeft, btnRight,
          checkbox, datetime, divider, itemContain, layoutNormal, layoutTwoBtn, summary, title);
    }
    // The message carries the package:id/name form, e.g. "Missing required view with ID:
    // <package>:id/btn_right".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
