/*
 * Binds the special-contacts layout, a FrameLayout root with one RecyclerView, so callers reach
 * the list through a field instead of repeated lookups. inflate creates the view tree and hands it
 * to bind. bind alone can wrap a view inflated elsewhere, provided its root is a FrameLayout
 * containing contacts_list.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PContactsFragmentSpecialContactsBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView contactsList;

  public PContactsFragmentSpecialContactsBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView contactsList) {
    this.rootView = rootView;
    this.contactsList = contactsList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsFragmentSpecialContactsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment; the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsFragmentSpecialContactsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false so it returns the layout root; attaching is done by hand and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.p_contacts_fragment_special_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsFragmentSpecialContactsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception that names its ID.
    int id;
    missingId: {
      id = R.id.contacts_list;
      // findChildViewById searches below rootView, so a root that itself carries contacts_list is
      // not a match.
      RecyclerView contactsList = ViewBindings.findChildViewById(rootView, id);
      if (contactsList == null) {
        break missingId;
      }

      // The cast assumes the root is a FrameLayout; any other root type throws ClassCastException
      // here.
      return new PContactsFragmentSpecialContactsBinding((FrameLayout) rootView, contactsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
