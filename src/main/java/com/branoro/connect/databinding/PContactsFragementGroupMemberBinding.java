/*
 * Binds the group-member fragment layout, a ConstraintLayout that contains an index text view, a
 * member list and an McSidebar. Inflating routes the new tree through bind, which checks the three
 * children in order. It either returns the filled instance or throws a NullPointerException naming
 * the first missing ID.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.session.widget.McSidebar;
import com.branoro.connect.R;

public final class PContactsFragementGroupMemberBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView indexView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final McSidebar sidebar;

  /**
   * Keeps the views as passed without checking them; bind is where their presence is verified.
   */
  public PContactsFragementGroupMemberBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView indexView, @NonNull RecyclerView listView, @NonNull McSidebar sidebar) {
    this.rootView = rootView;
    this.indexView = indexView;
    this.listView = listView;
    this.sidebar = sidebar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsFragementGroupMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsFragementGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params; attachment is handled below so the layout root, not
    // the parent, reaches bind.
    View root = inflater.inflate(R.layout.p_contacts_fragement_group_member, parent, false);
    if (attachToParent) {
      // attachToParent true assumes a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsFragementGroupMemberBinding bind(@NonNull View rootView) {
    // Records the ID under lookup so the error path can name the view that was absent.
    int id;
    missingId: {
      id = R.id.index_view;
      TextView indexView = (TextView) ViewBindings.findChildViewById(rootView, R.id.index_view);
      if (indexView == null) {
        break missingId;
      }

      id = R.id.list_view;
      RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(rootView,
          R.id.list_view);
      if (listView == null) {
        break missingId;
      }

      id = R.id.sidebar;
      // The found view is cast to McSidebar, so the layout must declare that type under sidebar.
      McSidebar sidebar = (McSidebar) ViewBindings.findChildViewById(rootView, R.id.sidebar);
      if (sidebar == null) {
        break missingId;
      }

      return new PContactsFragementGroupMemberBinding((ConstraintLayout) rootView, indexView,
          listView, sidebar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
