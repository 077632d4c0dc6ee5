/*
 * Binds the views that the p_search_merge_search_history merge layout adds to a caller's
 * ViewGroup: a ConstraintLayout Group, a ConstraintLayout, a FlexboxLayout, an AppCompatImageView
 * and two TextViews. A merge layout has no root element of its own, so the binding's root is the
 * parent it was inflated into, and getRoot returns that parent together with any children it
 * already had. Only the two-argument inflate and bind are offered, because the layout cannot be
 * inflated without a parent.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.branoro.connect.R;

import java.util.Objects;

public final class PSearchMergeSearchHistoryBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final Group historyGroup;

  @NonNull
  public final ConstraintLayout historyLayout;

  @NonNull
  public final FlexboxLayout historyList;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final TextView iconDescription;

  @NonNull
  public final TextView label;

  public PSearchMergeSearchHistoryBinding(@NonNull View rootView, @NonNull Group historyGroup,
      @NonNull ConstraintLayout historyLayout, @NonNull FlexboxLayout historyList,
      @NonNull AppCompatImageView icon, @NonNull TextView iconDescription,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.historyGroup = historyGroup;
    this.historyLayout = historyLayout;
    this.historyList = historyList;
    this.icon = icon;
    this.iconDescription = iconDescription;
    this.label = label;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates the {@code <merge>} layout {@code p_search_merge_search_history} into
   * {@code parent} and binds the parent as root.
   */
  @NonNull
  public static PSearchMergeSearchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with a NullPointerException whose message is parent, since LayoutInflater refuses
    // to inflate a merge layout without a parent.
    Objects.requireNonNull(parent, "parent");
    // With a non-null parent this overload attaches, so the merge layout's children become direct
    // children of parent.
    inflater.inflate(R.layout.p_search_merge_search_history, parent);
    // parent is the root for lookups, so views the parent held before inflation are searched too.
    return bind(parent);
  }

  @NonNull
  public static PSearchMergeSearchHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.history_group;
      // Group is a ConstraintLayout helper but still a View, so it is found by id like the other
      // children.
      Group historyGroup = ViewBindings.findChildViewById(rootView, id);
      if (historyGroup == null) {
        break missingId;
      }

      id = R.id.history_layout;
      ConstraintLayout historyLayout = ViewBindings.findChildViewById(rootView, id);
      if (historyLayout == null) {
        break missingId;
      }

      id = R.id.history_list;
      // FlexboxLayout is held as found; the binding adds no children to it.
      FlexboxLayout historyList = ViewBindings.findChildViewById(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_description;
      TextView iconDescription = ViewBindings.findChildViewById(rootView, id);
      if (iconDescription == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // rootView is kept as a plain View with no cast, so unlike the non-merge bindings any view
      // passed to bind is accepted as root.
      return new PSearchMergeSearchHistoryBinding(rootView, historyGroup, historyLayout,
          historyList, icon, iconDescription, label);
    }
    // Example: if history_group and history_layout resolve but history_list does not, id is
    // R.id.history_list and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
