/*
 * Binds the views that the p_search_merge_search_shortcut merge layout adds to a caller's
 * ViewGroup: five TextViews and a ConstraintLayout. Since the layout has no root element, inflate
 * places its children into the given parent and then binds that parent, so the binding's root is a
 * view the caller already owned. bind can also be applied to a parent that already contains these
 * children; it looks up the six ids in a fixed order and throws a NullPointerException naming the
 * first one missing.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

import java.util.Objects;

public final class PSearchMergeSearchShortcutBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  /**
   * The TextView fields whose names end in Btn are typed only as TextView; any click handling has
   * to be attached by the caller.
   */
  @NonNull
  public final TextView fileTransferBtn;

  @NonNull
  public final TextView groupBtn;

  @NonNull
  public final TextView noticeBtn;

  @NonNull
  public final TextView shortcutLabel;

  @NonNull
  public final ConstraintLayout shortcutLayout;

  @NonNull
  public final TextView subscriptionBtn;

  public PSearchMergeSearchShortcutBinding(@NonNull View rootView,
      @NonNull TextView fileTransferBtn, @NonNull TextView groupBtn, @NonNull TextView noticeBtn,
      @NonNull TextView shortcutLabel, @NonNull ConstraintLayout shortcutLayout,
      @NonNull TextView subscriptionBtn) {
    this.rootView = rootView;
    this.fileTransferBtn = fileTransferBtn;
    this.groupBtn = groupBtn;
    this.noticeBtn = noticeBtn;
    this.shortcutLabel = shortcutLabel;
    this.shortcutLayout = shortcutLayout;
    this.subscriptionBtn = subscriptionBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates the {@code <merge>} layout {@code p_search_merge_search_shortcut} into
   * {@code parent} and binds the parent as root.
   */
  @NonNull
  public static PSearchMergeSearchShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected here with the message parent, before LayoutInflater is reached.
    Objects.requireNonNull(parent, "parent");
    // Attaches because the parent is non-null, so calling this twice on one parent adds a second
    // copy of the children.
    inflater.inflate(R.layout.p_search_merge_search_shortcut, parent);
    // Binding the parent rather than an inflated view is the only option, since a merge layout
    // yields no view of its own to bind.
    return bind(parent);
  }

  @NonNull
  public static PSearchMergeSearchShortcutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups search every child of the parent, so an unrelated view with the same id placed
      // earlier in the parent could be matched instead.
      id = R.id.file_transfer_btn;
      TextView fileTransferBtn = ViewBindings.findChildViewById(rootView, id);
      if (fileTransferBtn == null) {
        break missingId;
      }

      id = R.id.group_btn;
      TextView groupBtn = ViewBindings.findChildViewById(rootView, id);
      if (groupBtn == null) {
        break missingId;
      }

      id = R.id.notice_btn;
      TextView noticeBtn = ViewBindings.findChildViewById(rootView, id);
      if (noticeBtn == null) {
        break missingId;
      }

      id = R.id.shortcut_label;
      TextView shortcutLabel = ViewBindings.findChildViewById(rootView, id);
      if (shortcutLabel == null) {
        break missingId;
      }

      id = R.id.shortcut_layout;
      ConstraintLayout shortcutLayout = ViewBindings.findChildViewById(rootView, id);
      if (shortcutLayout == null) {
        break missingId;
      }

      id = R.id.subscription_btn;
      TextView subscriptionBtn = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionBtn == null) {
        break missingId;
      }

      // No cast is applied to rootView, so only the six child lookups can fail.
      return new PSearchMergeSearchShortcutBinding(rootView, fileTransferBtn, groupBtn, noticeBtn,
          shortcutLabel, shortcutLayout, subscriptionBtn);
    }
    // Example: if only subscription_btn is missing, all five earlier checks pass, id is
    // R.id.subscription_btn, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
