/*
 * Binds one row of a contact chooser list to typed fields: a RelativeLayout root with a check box,
 * two image views, two text views and a nested RelativeLayout. inflate builds the row and hands
 * its root to bind. bind can also wrap an existing row view. It looks up all six children by id in
 * a fixed order and throws on the first one that is absent.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewContactChooserListItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final ImageView noteTv;

  @NonNull
  public final TextView subtitleTv;

  @NonNull
  public final RelativeLayout viewIconIv;

  /**
   * Only stores the views. A caller that builds the binding directly skips the presence checks
   * that bind performs.
   */
  public ViewContactChooserListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox checkbox, @NonNull ImageView iconIv, @NonNull TextView nameTv,
      @NonNull ImageView noteTv, @NonNull TextView subtitleTv,
      @NonNull RelativeLayout viewIconIv) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.iconIv = iconIv;
    this.nameTv = nameTv;
    this.noteTv = noteTv;
    this.subtitleTv = subtitleTv;
    this.viewIconIv = viewIconIv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewContactChooserListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row root comes back detached and without layout params from
    // any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewContactChooserListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the returned view the row root rather than parent, so bind always
    // receives the layout's own root.
    View root = inflater.inflate(R.layout.view_contact_chooser_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewContactChooserListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.icon_iv;
      ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
      if (iconIv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.note_tv;
      // The lookup result is assigned to an ImageView, so note_tv must be an image view in the
      // layout. Any other type fails with a ClassCastException at this assignment.
      ImageView noteTv = ViewBindings.findChildViewById(rootView, id);
      if (noteTv == null) {
        break missingId;
      }

      id = R.id.subtitle_tv;
      TextView subtitleTv = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTv == null) {
        break missingId;
      }

      id = R.id.view_icon_iv;
      RelativeLayout viewIconIv = ViewBindings.findChildViewById(rootView, id);
      if (viewIconIv == null) {
        break missingId;
      }

      // All six lookups have succeeded here. The root must be a RelativeLayout for the cast to
      // hold.
      return new ViewContactChooserListItemBinding((RelativeLayout) rootView, checkbox, iconIv,
          nameTv, noteTv, subtitleTv, viewIconIv);
    }
    // Example: with checkbox and icon_iv present but name_tv absent, the block exits while id is
    // R.id.name_tv, and getResourceName turns it into the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
