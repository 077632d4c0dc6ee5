/*
 * Holds final references to eight views found under one root, so callers can set text, images and
 * click handlers without repeating lookups. inflate adds the layout's views straight into a
 * caller-given parent and then binds that parent, so the parent itself becomes rootView. bind also
 * works alone on any tree already built: it looks up each required id beneath the root in turn and
 * throws as soon as one is absent, naming that id. Instances hold no other state, and no field
 * changes after construction.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

import java.util.Objects;

public final class PSessionChatOnlineWpsContentBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView initiatorName;

  @NonNull
  public final TextView initiatorTime;

  @NonNull
  public final TextView mcEditFileButton;

  @NonNull
  public final TextView mcPreviewFileButton;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView size;

  @NonNull
  public final View viewFileLine;

  /**
   * Stores the views as given with no checks of its own; bind is the path that guarantees each
   * argument was actually found beneath rootView.
   */
  public PSessionChatOnlineWpsContentBinding(@NonNull View rootView, @NonNull ImageView icon,
      @NonNull TextView initiatorName, @NonNull TextView initiatorTime,
      @NonNull TextView mcEditFileButton, @NonNull TextView mcPreviewFileButton,
      @NonNull TextView name, @NonNull TextView size, @NonNull View viewFileLine) {
    this.rootView = rootView;
    this.icon = icon;
    this.initiatorName = initiatorName;
    this.initiatorTime = initiatorTime;
    this.mcEditFileButton = mcEditFileButton;
    this.mcPreviewFileButton = mcPreviewFileButton;
    this.name = name;
    this.size = size;
    this.viewFileLine = viewFileLine;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is only this two-argument form and no detached variant, because the layout's views are
   * attached to parent itself rather than to a root of their own.
   */
  @NonNull
  public static PSessionChatOnlineWpsContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with a NullPointerException whose message is "parent"; without a parent there
    // would be nothing to attach the views to or to bind.
    Objects.requireNonNull(parent, "parent");
    // With a non-null root, LayoutInflater attaches the inflated views to parent and returns
    // parent, which is why the next line binds parent.
    inflater.inflate(R.layout.p_session_chat_online_wps_content, parent);
    return bind(parent);
  }

  @NonNull
  public static PSessionChatOnlineWpsContentBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so after a break it names exactly the view that was
    // not found.
    int id;
    // Each null lookup breaks out of this labelled block; reaching the return means all eight
    // views exist. Lookups run in field order, so if both icon and name are absent the error names
    // icon.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.initiator_name;
      TextView initiatorName = ViewBindings.findChildViewById(rootView, id);
      if (initiatorName == null) {
        break missingId;
      }

      id = R.id.initiator_time;
      TextView initiatorTime = ViewBindings.findChildViewById(rootView, id);
      if (initiatorTime == null) {
        break missingId;
      }

      id = R.id.mc_edit_file_button;
      TextView mcEditFileButton = ViewBindings.findChildViewById(rootView, id);
      if (mcEditFileButton == null) {
        break missingId;
      }

      id = R.id.mc_preview_file_button;
      TextView mcPreviewFileButton = ViewBindings.findChildViewById(rootView, id);
      if (mcPreviewFileButton == null) {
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

      id = R.id.view_file_line;
      View viewFileLine = ViewBindings.findChildViewById(rootView, id);
      if (viewFileLine == null) {
        break missingId;
      }

      return new PSessionChatOnlineWpsContentBinding(rootView, icon, initiatorName, initiatorTime,
          mcEditFileButton, mcPreviewFileButton, name, size, viewFileLine);
    }
    // getResourceName turns the numeric id into its readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
