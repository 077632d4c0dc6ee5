/*
 * Binds the p_session_group_setting_option layout, whose root is a NestedScrollView, to an object
 * that exposes twenty-one descendant views as final fields: RelativeLayouts, RecyclerViews, a
 * LinearLayout, TextViews and several project widgets. The inflate methods build the tree and pass
 * it to bind, and bind can also be called on a tree inflated elsewhere. bind looks up the ids in
 * alphabetical order of their names and stops at the first one it cannot find, throwing with that
 * id's resource name. A binding is therefore returned only when every field can be set.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.session.widget.SettingOptionTextView;
import com.drarezo.widget.McButton;
import com.drarezo.widget.SettingOptionView;
import com.branoro.connect.R;

/**
 * Fields are public and final, so callers reach each view directly without searching the tree, and
 * the set of views stays fixed for the life of the instance.
 */
public final class PSessionGroupSettingOptionBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView root;

  @NonNull
  public final RelativeLayout groupAppLayout;

  /**
   * One of three RecyclerView fields, with optionAssistantList and recycleView. The binding sets
   * no adapter or layout manager on them; whatever fills these lists does so through these
   * references.
   */
  @NonNull
  public final RecyclerView groupAppList;

  @NonNull
  public final SettingOptionTextView groupAppManage;

  @NonNull
  public final AppCompatTextView groupAppText;

  @NonNull
  public final SettingOptionView historyTv;

  @NonNull
  public final RelativeLayout optionAssistantLayout;

  @NonNull
  public final RecyclerView optionAssistantList;

  @NonNull
  public final SettingOptionView optionAssistantTitle;

  @NonNull
  public final SettingOptionView optionClear;

  @NonNull
  public final TextView optionCocoSetting;

  @NonNull
  public final LinearLayout optionCocoTips;

  @NonNull
  public final McButton optionExit;

  @NonNull
  public final SettingOptionView optionGroupInfo;

  @NonNull
  public final SettingOptionView optionManager;

  @NonNull
  public final SettingOptionView optionMember;

  @NonNull
  public final RelativeLayout optionMemberLayout;

  @NonNull
  public final SettingOptionView optionMuteSwitch;

  @NonNull
  public final SettingOptionView optionNotification;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final SettingOptionView starSwitch;

  @NonNull
  public final SettingOptionView stickySwitch;

  /**
   * Arguments must come in the same order as the fields. Ten of the parameters are
   * SettingOptionView, so swapping two of them still compiles but puts the wrong views behind the
   * names; bind passes them in the matching order.
   */
  public PSessionGroupSettingOptionBinding(@NonNull NestedScrollView root,
      @NonNull RelativeLayout groupAppLayout, @NonNull RecyclerView groupAppList,
      @NonNull SettingOptionTextView groupAppManage, @NonNull AppCompatTextView groupAppText,
      @NonNull SettingOptionView historyTv, @NonNull RelativeLayout optionAssistantLayout,
      @NonNull RecyclerView optionAssistantList, @NonNull SettingOptionView optionAssistantTitle,
      @NonNull SettingOptionView optionClear, @NonNull TextView optionCocoSetting,
      @NonNull LinearLayout optionCocoTips, @NonNull McButton optionExit,
      @NonNull SettingOptionView optionGroupInfo, @NonNull SettingOptionView optionManager,
      @NonNull SettingOptionView optionMember, @NonNull RelativeLayout optionMemberLayout,
      @NonNull SettingOptionView optionMuteSwitch, @NonNull SettingOptionView optionNotification,
      @NonNull RecyclerView recycleView, @NonNull SettingOptionView starSwitch,
      @NonNull SettingOptionView stickySwitch) {
    this.root = root;
    this.groupAppLayout = groupAppLayout;
    this.groupAppList = groupAppList;
    this.groupAppManage = groupAppManage;
    this.groupAppText = groupAppText;
    this.historyTv = historyTv;
    this.optionAssistantLayout = optionAssistantLayout;
    this.optionAssistantList = optionAssistantList;
    this.optionAssistantTitle = optionAssistantTitle;
    this.optionClear = optionClear;
    this.optionCocoSetting = optionCocoSetting;
    this.optionCocoTips = optionCocoTips;
    this.optionExit = optionExit;
    this.optionGroupInfo = optionGroupInfo;
    this.optionManager = optionManager;
    this.optionMember = optionMember;
    this.optionMemberLayout = optionMemberLayout;
    this.optionMuteSwitch = optionMuteSwitch;
    this.optionNotification = optionNotification;
    this.recycleView = recycleView;
    this.starSwitch = starSwitch;
    this.stickySwitch = stickySwitch;
  }

  /**
   * The return type is narrowed to NestedScrollView, so callers can use scrolling methods on the
   * root without a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  @NonNull
  public static PSessionGroupSettingOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against a container and the
    // view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionGroupSettingOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; parent only shapes the layout parameters, and addView does the
    // attaching afterward. With attachToParent true, parent must be non-null, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.p_session_group_setting_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionGroupSettingOptionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // Breaking out of this label skips the return and reaches the throw, so the code after the
    // block runs only on a failed lookup.
    missingId: {
      id = R.id.group_app_layout;
      RelativeLayout groupAppLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupAppLayout == null) {
        break missingId;
      }

      id = R.id.group_app_list;
      RecyclerView groupAppList = ViewBindings.findChildViewById(rootView, id);
      if (groupAppList == null) {
        break missingId;
      }

      id = R.id.group_app_manage;
      // Project widget types resolve the same way: the declared variable type decides the cast, so
      // an id that belongs to a view of a different class throws a ClassCastException at this
      // assignment.
      SettingOptionTextView groupAppManage = ViewBindings.findChildViewById(rootView, id);
      if (groupAppManage == null) {
        break missingId;
      }

      id = R.id.group_app_text;
      AppCompatTextView groupAppText = ViewBindings.findChildViewById(rootView, id);
      if (groupAppText == null) {
        break missingId;
      }

      id = R.id.history_tv;
      SettingOptionView historyTv = ViewBindings.findChildViewById(rootView, id);
      if (historyTv == null) {
        break missingId;
      }

      id = R.id.option_assistant_layout;
      RelativeLayout optionAssistantLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionAssistantLayout == null) {
        break missingId;
      }

      id = R.id.option_assistant_list;
      RecyclerView optionAssistantList = ViewBindings.findChildViewById(rootView, id);
      if (optionAssistantList == null) {
        break missingId;
      }

      id = R.id.option_assistant_title;
      SettingOptionView optionAssistantTitle = ViewBindings.findChildViewById(rootView, id);
      if (optionAssistantTitle == null) {
        break missingId;
      }

      id = R.id.option_clear;
      SettingOptionView optionClear = ViewBindings.findChildViewById(rootView, id);
      if (optionClear == null) {
        break missingId;
      }

      id = R.id.option_coco_setting;
      TextView optionCocoSetting = ViewBindings.findChildViewById(rootView, id);
      if (optionCocoSetting == null) {
        break missingId;
      }

      id = R.id.option_coco_tips;
      LinearLayout optionCocoTips = ViewBindings.findChildViewById(rootView, id);
      if (optionCocoTips == null) {
        break missingId;
      }

      id = R.id.option_exit;
      McButton optionExit = ViewBindings.findChildViewById(rootView, id);
      if (optionExit == null) {
        break missingId;
      }

      id = R.id.option_group_info;
      SettingOptionView optionGroupInfo = ViewBindings.findChildViewById(rootView, id);
      if (optionGroupInfo == null) {
        break missingId;
      }

      id = R.id.option_manager;
      SettingOptionView optionManager = ViewBindings.findChildViewById(rootView, id);
      if (optionManager == null) {
        break missingId;
      }

      id = R.id.option_member;
      SettingOptionView optionMember = ViewBindings.findChildViewById(rootView, id);
      if (optionMember == null) {
        break missingId;
      }

      id = R.id.option_member_layout;
      RelativeLayout optionMemberLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionMemberLayout == null) {
        break missingId;
      }

      id = R.id.option_mute_switch;
      SettingOptionView optionMuteSwitch = ViewBindings.findChildViewById(rootView, id);
      if (optionMuteSwitch == null) {
        break missingId;
      }

      id = R.id.option_notification;
      SettingOptionView optionNotification = ViewBindings.findChildViewById(rootView, id);
      if (optionNotification == null) {
        break missingId;
      }

      id = R.id.recycle_view;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.star_switch;
      SettingOptionView starSwitch = ViewBindings.findChildViewById(rootView, id);
      if (starSwitch == null) {
        break missingId;
      }

      id = R.id.sticky_switch;
      SettingOptionView stickySwitch = ViewBindings.findChildViewById(rootView, id);
      if (stickySwitch == null) {
        break missingId;
      }

      // The cast requires the root to be a NestedScrollView; any other root type throws a
      // ClassCastException after all twenty-one lookups have passed.
      return new PSessionGroupSettingOptionBinding((NestedScrollView) rootView, groupAppLayout,
          groupAppList, groupAppManage, groupAppText, historyTv, optionAssistantLayout,
          optionAssistantList, optionAssistantTitle, optionClear, optionCocoSetting, optionCocoTips,
          optionExit, optionGroupInfo, optionManager, optionMember, optionMemberLayout,
          optionMuteSwitch, optionNotification, recycleView, starSwitch, stickySwitch);
    }
    // id is the last one assigned, which is the one that failed. For example, if the first twenty
    // lookups succeed and sticky_switch is absent, id is R.id.sticky_switch and the message ends
    // with id/sticky_switch. If option_clear is missing instead, none of the ids after it are
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
