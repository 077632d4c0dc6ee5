/*
 * Binds the group app header layout, a LinearLayout root holding an added section, an all section
 * and a search area, to nine typed child references. inflate loads the layout and passes the root
 * to bind, which fetches each child by ID in a fixed order and stops at the first missing one with
 * a NullPointerException naming it. Once built, the holder's fields are final and all non-null, so
 * callers can toggle the sections and empty state texts and attach listeners to the add button and
 * search button without null checks.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McButton;
import com.branoro.connect.R;

public final class ViewGroupAppHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout addedHeaderLayout;

  @NonNull
  public final RelativeLayout allHeaderLayout;

  /**
   * Declared as McButton, so the view under btn_add must be that class or bind fails when it
   * assigns the result.
   */
  @NonNull
  public final McButton btnAdd;

  /**
   * Kept as plain View, so any view class is accepted under group_app_all_line.
   */
  @NonNull
  public final View groupAppAllLine;

  @NonNull
  public final TextView groupAppAllNoText;

  @NonNull
  public final TextView groupAppAllText;

  @NonNull
  public final TextView groupAppNoAddedText;

  /**
   * An ImageButton, so a plain ImageView under this ID would fail its cast in bind.
   */
  @NonNull
  public final ImageButton groupAppSearch;

  @NonNull
  public final RelativeLayout groupAppSearchLayout;

  public ViewGroupAppHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addedHeaderLayout, @NonNull RelativeLayout allHeaderLayout,
      @NonNull McButton btnAdd, @NonNull View groupAppAllLine, @NonNull TextView groupAppAllNoText,
      @NonNull TextView groupAppAllText, @NonNull TextView groupAppNoAddedText,
      @NonNull ImageButton groupAppSearch, @NonNull RelativeLayout groupAppSearchLayout) {
    this.rootView = rootView;
    this.addedHeaderLayout = addedHeaderLayout;
    this.allHeaderLayout = allHeaderLayout;
    this.btnAdd = btnAdd;
    this.groupAppAllLine = groupAppAllLine;
    this.groupAppAllNoText = groupAppAllNoText;
    this.groupAppAllText = groupAppAllText;
    this.groupAppNoAddedText = groupAppNoAddedText;
    this.groupAppSearch = groupAppSearch;
    this.groupAppSearchLayout = groupAppSearchLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGroupAppHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGroupAppHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the LinearLayout root; with true the inflater would return
    // parent and the bind cast would fail. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_group_app_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGroupAppHeaderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Lookups run in declaration order: with both btn_add and group_app_search missing, only
      // btn_add is named.
      id = R.id.added_header_layout;
      LinearLayout addedHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (addedHeaderLayout == null) {
        break missingId;
      }

      id = R.id.all_header_layout;
      RelativeLayout allHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (allHeaderLayout == null) {
        break missingId;
      }

      id = R.id.btn_add;
      McButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.group_app_all_line;
      // A view of any class under this ID is accepted.
      View groupAppAllLine = ViewBindings.findChildViewById(rootView, id);
      if (groupAppAllLine == null) {
        break missingId;
      }

      id = R.id.group_app_all_no_text;
      TextView groupAppAllNoText = ViewBindings.findChildViewById(rootView, id);
      if (groupAppAllNoText == null) {
        break missingId;
      }

      id = R.id.group_app_all_text;
      TextView groupAppAllText = ViewBindings.findChildViewById(rootView, id);
      if (groupAppAllText == null) {
        break missingId;
      }

      id = R.id.group_app_no_added_text;
      TextView groupAppNoAddedText = ViewBindings.findChildViewById(rootView, id);
      if (groupAppNoAddedText == null) {
        break missingId;
      }

      id = R.id.group_app_search;
      ImageButton groupAppSearch = ViewBindings.findChildViewById(rootView, id);
      if (groupAppSearch == null) {
        break missingId;
      }

      id = R.id.group_app_search_layout;
      RelativeLayout groupAppSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupAppSearchLayout == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all nine lookups succeed.
      return new ViewGroupAppHeaderBinding((LinearLayout) rootView, addedHeaderLayout,
          allHeaderLayout, btnAdd, groupAppAllLine, groupAppAllNoText, groupAppAllText,
          groupAppNoAddedText, groupAppSearch, groupAppSearchLayout);
    }
    // id is set before each lookup, so it always names the child that was not found, in
    // "package:id/entry" form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
