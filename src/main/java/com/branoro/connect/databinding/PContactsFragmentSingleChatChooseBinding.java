/*
 * Binds the single-chat chooser layout, a LinearLayout root holding a RecyclerView and a
 * McSearchView, to typed fields. Both inflate overloads funnel into bind, which resolves the
 * children in declaration order. bind stops at the first child it cannot find, so the instance is
 * built only when every child exists.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McSearchView;
import com.branoro.connect.R;

public final class PContactsFragmentSingleChatChooseBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView indexList;

  @NonNull
  public final McSearchView searchView;

  public PContactsFragmentSingleChatChooseBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView indexList, @NonNull McSearchView searchView) {
    this.rootView = rootView;
    this.indexList = indexList;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsFragmentSingleChatChooseBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent means no parent-derived layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsFragmentSingleChatChooseBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, so root stays the inflated layout rather than the
    // parent. Attaching happens separately below, and attachToParent true with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.p_contacts_fragment_single_chat_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsFragmentSingleChatChooseBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception that names its ID.
    int id;
    missingId: {
      // index_list is checked before search_view, so if both are missing the exception names
      // index_list.
      id = R.id.index_list;
      RecyclerView indexList = ViewBindings.findChildViewById(rootView, id);
      if (indexList == null) {
        break missingId;
      }

      id = R.id.search_view;
      McSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the passed view is not a LinearLayout, such as the
      // root of a different layout.
      return new PContactsFragmentSingleChatChooseBinding((LinearLayout) rootView, indexList,
          searchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
