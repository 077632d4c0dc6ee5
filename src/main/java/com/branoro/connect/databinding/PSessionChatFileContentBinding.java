/*
 * Wraps the nine child views of the p_session_chat_file_content layout as final fields of one
 * binding: an ImageView, five TextViews, a LinearLayout and two plain Views. bind fills them by
 * looking up each ID under a root view in a fixed order. inflate attaches the layout to a parent
 * before binding that same parent. Once a binding is built, every field is non-null, and getRoot
 * hands back the view the lookups ran against.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

import java.util.Objects;

public final class PSessionChatFileContentBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView mcFileLeftButton;

  @NonNull
  public final TextView mcFileRightButton;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView size;

  @NonNull
  public final LinearLayout sizeLayout;

  @NonNull
  public final TextView state;

  @NonNull
  public final View viewButtonCenter;

  @NonNull
  public final View viewFileLine;

  /**
   * Stores the references as given and does no checks of its own; bind is the path that ensures
   * each one was found.
   */
  public PSessionChatFileContentBinding(@NonNull View rootView, @NonNull ImageView icon,
      @NonNull TextView mcFileLeftButton, @NonNull TextView mcFileRightButton,
      @NonNull TextView name, @NonNull TextView size, @NonNull LinearLayout sizeLayout,
      @NonNull TextView state, @NonNull View viewButtonCenter, @NonNull View viewFileLine) {
    this.rootView = rootView;
    this.icon = icon;
    this.mcFileLeftButton = mcFileLeftButton;
    this.mcFileRightButton = mcFileRightButton;
    this.name = name;
    this.size = size;
    this.sizeLayout = sizeLayout;
    this.state = state;
    this.viewButtonCenter = viewButtonCenter;
    this.viewFileLine = viewFileLine;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionChatFileContentBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its ID.
    int id;
    // Lookups run in the order of the fields, so a layout missing several views reports only the
    // first one. If both size and state were absent, the message would name size.
    missingId: {
      id = R.id.icon;
      // The typed assignment casts the found view. A view with this ID that is not an ImageView
      // throws ClassCastException here instead of taking the missing-ID path.
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.mc_file_left_button;
      TextView mcFileLeftButton = ViewBindings.findChildViewById(rootView, id);
      if (mcFileLeftButton == null) {
        break missingId;
      }

      id = R.id.mc_file_right_button;
      TextView mcFileRightButton = ViewBindings.findChildViewById(rootView, id);
      if (mcFileRightButton == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.size_layout;
      LinearLayout sizeLayout = ViewBindings.findChildViewById(rootView, id);
      if (sizeLayout == null) {
        break missingId;
      }

      id = R.id.state;
      TextView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.view_button_center;
      // viewButtonCenter and viewFileLine are held as plain View, so a view of any class with
      // these IDs satisfies the lookup.
      View viewButtonCenter = ViewBindings.findChildViewById(rootView, id);
      if (viewButtonCenter == null) {
        break missingId;
      }

      id = R.id.view_file_line;
      View viewFileLine = ViewBindings.findChildViewById(rootView, id);
      if (viewFileLine == null) {
        break missingId;
      }

      return new PSessionChatFileContentBinding(rootView, icon, mcFileLeftButton,
          mcFileRightButton, name, size, sizeLayout, state, viewButtonCenter, viewFileLine);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PSessionChatFileContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Because the layout is attached into parent, parent becomes the root rather than a new view,
    // and bind searches it for all nine IDs.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.p_session_chat_file_content, parent);
    return bind(parent);
  }
}
