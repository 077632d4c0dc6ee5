/*
 * Gives typed access to the views of the fragment_address_book_search layout, whose root is a
 * LinearLayout: a dialog text view, a frame holding a sticky-header contacts list, and a Sidebar.
 * The inflate overloads create the tree and pass it to bind. bind looks up each child and stops at
 * the first missing one with a NullPointerException naming it; otherwise it fills the final fields
 * through the constructor.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;
import com.branoro.connect.R;
import com.branoro.widget.Sidebar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class FragmentAddressBookSearchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView dialogText;

  @NonNull
  public final FrameLayout listviewLayout;

  @NonNull
  public final StickyListHeadersListView lvContacts;

  /**
   * Refers to the same object as rootView; bind sets both from the root view itself.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final Sidebar sidebar;

  public FragmentAddressBookSearchBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogText, @NonNull FrameLayout listviewLayout,
      @NonNull StickyListHeadersListView lvContacts, @NonNull LinearLayout rootLayout,
      @NonNull Sidebar sidebar) {
    this.rootView = rootView;
    this.dialogText = dialogText;
    this.listviewLayout = listviewLayout;
    this.lvContacts = lvContacts;
    this.rootLayout = rootLayout;
    this.sidebar = sidebar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddressBookSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddressBookSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the call returns the layout root, not the parent; attaching happens
    // below, and parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_address_book_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddressBookSearchBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup so that a break leaves it holding the id of the view that
    // was not found.
    missingId: {
      id = R.id.dialog_tv;
      TextView dialogText = ViewBindings.findChildViewById(rootView, id);
      if (dialogText == null) {
        break missingId;
      }

      id = R.id.listview_layout;
      FrameLayout listviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (listviewLayout == null) {
        break missingId;
      }

      id = R.id.lv_contacts;
      StickyListHeadersListView lvContacts = ViewBindings.findChildViewById(rootView, id);
      if (lvContacts == null) {
        break missingId;
      }

      // No lookup for this field: it is the root cast to LinearLayout, so id keeps its last value,
      // and a root that is not a LinearLayout fails here with ClassCastException.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.sidebar;
      Sidebar sidebar = ViewBindings.findChildViewById(rootView, id);
      if (sidebar == null) {
        break missingId;
      }

      return new FragmentAddressBookSearchBinding((LinearLayout) rootView, dialogText,
          listviewLayout, lvContacts, rootLayout, sidebar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
