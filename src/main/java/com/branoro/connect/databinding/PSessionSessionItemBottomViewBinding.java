/*
 * Binds the swipe-option row layout to a holder whose five action text views are looked up once
 * and then read as plain fields. Both inflate overloads build the view tree and pass its root to
 * bind. bind resolves the required children in a fixed order and either returns the holder or
 * throws naming the first id it could not find. The root must be a SwipeOptionLayout, and that
 * cast runs only after every child lookup has succeeded.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.SwipeOptionLayout;
import com.branoro.connect.R;

public final class PSessionSessionItemBottomViewBinding implements ViewBinding {
  @NonNull
  public final SwipeOptionLayout rootView;

  @NonNull
  public final TextView actionDelete;

  @NonNull
  public final TextView actionMore;

  @NonNull
  public final TextView actionSelect;

  @NonNull
  public final TextView actionStar;

  @NonNull
  public final TextView actionStickyTop;

  /**
   * Stores the views exactly as passed, without checking them; only bind guarantees that each one
   * really sits under the root.
   */
  public PSessionSessionItemBottomViewBinding(@NonNull SwipeOptionLayout rootView,
      @NonNull TextView actionDelete, @NonNull TextView actionMore, @NonNull TextView actionSelect,
      @NonNull TextView actionStar, @NonNull TextView actionStickyTop) {
    this.rootView = rootView;
    this.actionDelete = actionDelete;
    this.actionMore = actionMore;
    this.actionSelect = actionSelect;
    this.actionStar = actionStar;
    this.actionStickyTop = actionStickyTop;
  }

  @Override
  @NonNull
  public SwipeOptionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionSessionItemBottomViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionSessionItemBottomViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the new root itself rather than the parent, while
    // parent still supplies the root's layout parameters. Attaching is then done by hand below,
    // which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.p_session_session_item_bottom_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionSessionItemBottomViewBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    // The first failed lookup leaves this labeled block with id still set to the id it was trying,
    // and later lookups are skipped. For example, if both action_more and action_star are absent,
    // the exception names action_more.
    missingId: {
      id = R.id.action_delete;
      TextView actionDelete = ViewBindings.findChildViewById(rootView, id);
      if (actionDelete == null) {
        break missingId;
      }

      id = R.id.action_more;
      TextView actionMore = ViewBindings.findChildViewById(rootView, id);
      if (actionMore == null) {
        break missingId;
      }

      id = R.id.action_select;
      TextView actionSelect = ViewBindings.findChildViewById(rootView, id);
      if (actionSelect == null) {
        break missingId;
      }

      id = R.id.action_star;
      TextView actionStar = ViewBindings.findChildViewById(rootView, id);
      if (actionStar == null) {
        break missingId;
      }

      id = R.id.action_sticky_top;
      TextView actionStickyTop = ViewBindings.findChildViewById(rootView, id);
      if (actionStickyTop == null) {
        break missingId;
      }

      return new PSessionSessionItemBottomViewBinding((SwipeOptionLayout) rootView, actionDelete,
          actionMore, actionSelect, actionStar, actionStickyTop);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
