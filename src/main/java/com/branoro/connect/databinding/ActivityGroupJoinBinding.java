/*
 * Binds the activity_group_join layout. It has a LinearLayout root with a group head image, two
 * McButton controls, a depart-group tip text and a group name text. Both inflate methods inflate
 * without attaching and hand the root to bind. bind resolves the five children by id in order and
 * throws with the name of the first id it cannot find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McButton;
import com.branoro.connect.R;

public final class ActivityGroupJoinBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView groupHeadImage;

  /**
   * Bound from id quit_or_apply; one McButton serves both labels in its name, and which one shows
   * is not decided here.
   */
  @NonNull
  public final McButton quitOrApplyButton;

  /**
   * Bound from id start_to_groupchat.
   */
  @NonNull
  public final McButton startGroupChatButton;

  @NonNull
  public final TextView departGroupTip;

  @NonNull
  public final TextView groupNameText;

  public ActivityGroupJoinBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView groupHeadImage, @NonNull McButton quitOrApplyButton,
      @NonNull McButton startGroupChatButton, @NonNull TextView departGroupTip,
      @NonNull TextView groupNameText) {
    this.rootView = rootView;
    this.groupHeadImage = groupHeadImage;
    this.quitOrApplyButton = quitOrApplyButton;
    this.startGroupChatButton = startGroupChatButton;
    this.departGroupTip = departGroupTip;
    this.groupNameText = groupNameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupJoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupJoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params during inflation; attachment happens afterwards and
    // only when the flag is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_group_join, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupJoinBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    missingId: {
      // Ids and field names differ in order: img_group_head becomes groupHeadImage,
      // tv_depart_group_tip becomes departGroupTip, and tv_group_name becomes groupNameText.
      id = R.id.img_group_head;
      ImageView groupHeadImage = ViewBindings.findChildViewById(rootView, id);
      if (groupHeadImage == null) {
        break missingId;
      }

      id = R.id.quit_or_apply;
      McButton quitOrApplyButton = ViewBindings.findChildViewById(rootView, id);
      if (quitOrApplyButton == null) {
        break missingId;
      }

      // Both buttons must be McButton instances, or the typed assignment from findChildViewById
      // fails.
      id = R.id.start_to_groupchat;
      McButton startGroupChatButton = ViewBindings.findChildViewById(rootView, id);
      if (startGroupChatButton == null) {
        break missingId;
      }

      id = R.id.tv_depart_group_tip;
      TextView departGroupTip = ViewBindings.findChildViewById(rootView, id);
      if (departGroupTip == null) {
        break missingId;
      }

      id = R.id.tv_group_name;
      TextView groupNameText = ViewBindings.findChildViewById(rootView, id);
      if (groupNameText == null) {
        break missingId;
      }

      // Built only after all five lookups succeed. The root is cast to LinearLayout.
      return new ActivityGroupJoinBinding((LinearLayout) rootView, groupHeadImage,
          quitOrApplyButton, startGroupChatButton, departGroupTip, groupNameText);
    }
    // Runs only after a break, so id names the first absent view; for example a missing
    // tv_group_name is reported by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
