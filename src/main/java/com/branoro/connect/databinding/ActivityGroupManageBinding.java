/*
 * Binds the activity_group_manage layout. It has a LinearLayout root with five AppCompatTextView
 * texts and three RelativeLayout rows for invite, join mode and manager. Both inflate methods
 * inflate the layout detached and finish in bind. bind looks up all eight children in a fixed
 * order, constructs the binding only if every lookup returns a view, and otherwise throws an
 * exception naming the first missing id. This is the largest binding in this group, so a missing
 * view near the end of the list is reported only after the earlier seven lookups succeed.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ActivityGroupManageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView groupManagerInvite;

  @NonNull
  public final AppCompatTextView groupManagerMode;

  @NonNull
  public final AppCompatTextView groupSettingMemberNum;

  /**
   * One of three RelativeLayout rows, next to joinModeLayout and managerLayout.
   */
  @NonNull
  public final RelativeLayout inviteLayout;

  @NonNull
  public final RelativeLayout joinModeLayout;

  @NonNull
  public final RelativeLayout managerLayout;

  /**
   * Field from id p_session_group_setting_member, kept with the same word order as the id.
   */
  @NonNull
  public final AppCompatTextView pSessionGroupSettingMember;

  /**
   * Bound from id transfer_tv.
   */
  @NonNull
  public final AppCompatTextView transferText;

  public ActivityGroupManageBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView groupManagerInvite,
      @NonNull AppCompatTextView groupManagerMode,
      @NonNull AppCompatTextView groupSettingMemberNum,
      @NonNull RelativeLayout inviteLayout, @NonNull RelativeLayout joinModeLayout,
      @NonNull RelativeLayout managerLayout,
      @NonNull AppCompatTextView pSessionGroupSettingMember,
      @NonNull AppCompatTextView transferText) {
    this.rootView = rootView;
    this.groupManagerInvite = groupManagerInvite;
    this.groupManagerMode = groupManagerMode;
    this.groupSettingMemberNum = groupSettingMemberNum;
    this.inviteLayout = inviteLayout;
    this.joinModeLayout = joinModeLayout;
    this.managerLayout = managerLayout;
    this.pSessionGroupSettingMember = pSessionGroupSettingMember;
    this.transferText = transferText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches manually, so the parent provides layout params even when
    // attachToParent is false. A true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_group_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupManageBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    missingId: {
      // The texts group_manager_invite, group_manager_mode and group_setting_member_num are looked
      // up first, then the three layout rows, then the two remaining texts.
      id = R.id.group_manager_invite;
      AppCompatTextView groupManagerInvite = ViewBindings.findChildViewById(rootView, id);
      if (groupManagerInvite == null) {
        break missingId;
      }

      id = R.id.group_manager_mode;
      AppCompatTextView groupManagerMode = ViewBindings.findChildViewById(rootView, id);
      if (groupManagerMode == null) {
        break missingId;
      }

      id = R.id.group_setting_member_num;
      AppCompatTextView groupSettingMemberNum = ViewBindings.findChildViewById(rootView, id);
      if (groupSettingMemberNum == null) {
        break missingId;
      }

      // Each row must be a RelativeLayout, or the typed assignment fails even though the id
      // exists.
      id = R.id.invite_layout;
      RelativeLayout inviteLayout = ViewBindings.findChildViewById(rootView, id);
      if (inviteLayout == null) {
        break missingId;
      }

      id = R.id.join_mode_layout;
      RelativeLayout joinModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (joinModeLayout == null) {
        break missingId;
      }

      id = R.id.manager_layout;
      RelativeLayout managerLayout = ViewBindings.findChildViewById(rootView, id);
      if (managerLayout == null) {
        break missingId;
      }

      // Second-to-last lookup; reaching it means the previous six children were found.
      id = R.id.p_session_group_setting_member;
      AppCompatTextView pSessionGroupSettingMember = ViewBindings.findChildViewById(rootView, id);
      if (pSessionGroupSettingMember == null) {
        break missingId;
      }

      // Final lookup; if it succeeds the labeled block returns and the throw below is skipped.
      id = R.id.transfer_tv;
      AppCompatTextView transferText = ViewBindings.findChildViewById(rootView, id);
      if (transferText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws a
      // ClassCastException.
      return new ActivityGroupManageBinding((LinearLayout) rootView, groupManagerInvite,
          groupManagerMode, groupSettingMemberNum, inviteLayout, joinModeLayout, managerLayout,
          pSessionGroupSettingMember, transferText);
    }
    // id still holds the failed lookup's id, so the exception names exactly one missing view even
    // if several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
