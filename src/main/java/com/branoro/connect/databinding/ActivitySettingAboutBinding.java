/*
 * Gives typed access to the views of the activity_setting_about layout by looking each one up once
 * and keeping it in a final field. The two inflate methods build the view tree and then pass its
 * root to bind; bind can also be called directly on a root that is already inflated. bind looks up
 * seven child IDs in a fixed order and builds the instance only when all of them are found. If any
 * is missing, it throws a NullPointerException naming that resource. Nothing in the instance
 * changes after construction.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.SettingOptionView;
import com.branoro.connect.R;

public final class ActivitySettingAboutBinding implements ViewBinding {
  /**
   * Same view that was handed to bind, cast to ConstraintLayout; a root of another type fails that
   * cast with a ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView copyRight;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final SettingOptionView introduce;

  @NonNull
  public final TextView name;

  @NonNull
  public final SettingOptionView update;

  @NonNull
  public final TextView version;

  /**
   * Stores the views without checking them; the non-null guarantee comes from bind, which calls
   * this only after every lookup succeeded.
   */
  public ActivitySettingAboutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout container, @NonNull TextView copyRight, @NonNull ImageView icon,
      @NonNull SettingOptionView introduce, @NonNull TextView name,
      @NonNull SettingOptionView update, @NonNull TextView version) {
    this.rootView = rootView;
    this.container = container;
    this.copyRight = copyRight;
    this.icon = icon;
    this.introduce = introduce;
    this.name = name;
    this.update = update;
    this.version = version;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater cannot build layout params from one, and the root is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only, with attach false, so bind always receives the
    // layout root itself; when attachToParent is true the parent must be non-null or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_setting_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingAboutBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the ID that came back null.
    int id;
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.copy_right;
      TextView copyRight = ViewBindings.findChildViewById(rootView, id);
      if (copyRight == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.introduce;
      SettingOptionView introduce = ViewBindings.findChildViewById(rootView, id);
      if (introduce == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.update;
      SettingOptionView update = ViewBindings.findChildViewById(rootView, id);
      if (update == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      return new ActivitySettingAboutBinding((ConstraintLayout) rootView, container, copyRight,
          icon, introduce, name, update, version);
    }
    // Turns the numeric ID into its full resource name for the message; for example, a missing
    // copy_right view reports a name ending in id/copy_right.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
