/*
 * Binds the activity_group_info layout. It has a LinearLayout root with bulletin text and title,
 * an icon image, an id text, a name title, and a name shown in a SettingOptionTextView. Both
 * inflate methods inflate the layout detached from any parent and then call bind. bind looks up
 * the six children by id in a fixed order, builds the instance only when all six are found, and
 * otherwise throws naming the first missing id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.session.widget.SettingOptionTextView;
import com.branoro.connect.R;

public final class ActivityGroupInfoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Holds the bulletin body from id group_info_bulletin; the separate groupInfoBulletinTitle holds
   * its heading.
   */
  @NonNull
  public final AppCompatTextView groupInfoBulletin;

  @NonNull
  public final AppCompatTextView groupInfoBulletinTitle;

  @NonNull
  public final AppCompatImageView groupInfoIcon;

  @NonNull
  public final AppCompatTextView groupInfoId;

  @NonNull
  public final AppCompatTextView groupInfoNameTitle;

  /**
   * Bound from id group_info_name_tv, and its type is SettingOptionTextView rather than
   * AppCompatTextView like the other texts.
   */
  @NonNull
  public final SettingOptionTextView groupInfoNameText;

  public ActivityGroupInfoBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView groupInfoBulletin,
      @NonNull AppCompatTextView groupInfoBulletinTitle,
      @NonNull AppCompatImageView groupInfoIcon, @NonNull AppCompatTextView groupInfoId,
      @NonNull AppCompatTextView groupInfoNameTitle,
      @NonNull SettingOptionTextView groupInfoNameText) {
    this.rootView = rootView;
    this.groupInfoBulletin = groupInfoBulletin;
    this.groupInfoBulletinTitle = groupInfoBulletinTitle;
    this.groupInfoIcon = groupInfoIcon;
    this.groupInfoId = groupInfoId;
    this.groupInfoNameTitle = groupInfoNameTitle;
    this.groupInfoNameText = groupInfoNameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches afterwards only when asked, so a null parent
    // is fine unless attachToParent is true.
    View root = inflater.inflate(R.layout.activity_group_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups follow the order of the constructor parameters, and each null result breaks out
      // before the later ones run.
      id = R.id.group_info_bulletin;
      AppCompatTextView groupInfoBulletin = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoBulletin == null) {
        break missingId;
      }

      id = R.id.group_info_bulletin_title;
      AppCompatTextView groupInfoBulletinTitle = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoBulletinTitle == null) {
        break missingId;
      }

      id = R.id.group_info_icon;
      // The only image view in this binding; the view at group_info_icon must be an
      // AppCompatImageView or a subclass.
      AppCompatImageView groupInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoIcon == null) {
        break missingId;
      }

      id = R.id.group_info_id;
      AppCompatTextView groupInfoId = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoId == null) {
        break missingId;
      }

      id = R.id.group_info_name_title;
      AppCompatTextView groupInfoNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoNameTitle == null) {
        break missingId;
      }

      // The id suffix tv and the field suffix Text name the same view.
      id = R.id.group_info_name_tv;
      SettingOptionTextView groupInfoNameText = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoNameText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, which throws a ClassCastException if the layout root has
      // another type.
      return new ActivityGroupInfoBinding((LinearLayout) rootView, groupInfoBulletin,
          groupInfoBulletinTitle, groupInfoIcon, groupInfoId, groupInfoNameTitle,
          groupInfoNameText);
    }
    // id still holds the failed lookup's id, and getResourceName turns it into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
