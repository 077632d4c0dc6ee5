/*
 * Holds typed references to the group-assistant detail activity layout: eighteen required child
 * views and one nested GroupAssistantDefaultLayoutBinding, all under a LinearLayout root. inflate
 * creates the view tree and passes its root to bind. bind resolves each entry by id in field
 * order, wraps the included assistant_default view in its own binding, and builds the holder
 * through the constructor. If any lookup returns null, bind stops there and throws with that
 * view's resource name, so it never returns a partial holder.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.SettingOptionView;
import com.branoro.connect.R;

public final class ActivityGroupAssistantDetailBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Each field is final and set once by the constructor; bind supplies them in the order it looks
   * them up.
   */
  @NonNull
  public final TextView addAssistantDetail;

  @NonNull
  public final TextView assistantContentTv;

  /**
   * A nested binding over the view with id assistant_default, not a view itself; its views are
   * reached through it.
   */
  @NonNull
  public final GroupAssistantDefaultLayoutBinding assistantDefault;

  @NonNull
  public final LinearLayout assistantDetailInfo;

  @NonNull
  public final RelativeLayout assistantDeveloper;

  @NonNull
  public final AppCompatImageView assistantDeveloperArrow;

  @NonNull
  public final ImageView assistantImg;

  @NonNull
  public final TextView assistantInstructionsTv;

  @NonNull
  public final RelativeLayout assistantManager;

  /**
   * Like every other field, this one takes its type from the assignment in bind, so a view of
   * another class under this id throws ClassCastException there.
   */
  @NonNull
  public final SettingOptionView assistantShowOption;

  @NonNull
  public final TextView assistantTitleTv;

  @NonNull
  public final TextView copyLink;

  @NonNull
  public final SettingOptionView messageShowOption;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView removeAssistant;

  @NonNull
  public final TextView resetLink;

  @NonNull
  public final TextView webHookAddress;

  @NonNull
  public final TextView webHookAddressTv;

  @NonNull
  public final RelativeLayout webHookNoticePushDetail;

  /**
   * Takes twenty references in declaration order; because many parameters are TextView, a swapped
   * argument would still compile and point a field at the wrong view.
   */
  public ActivityGroupAssistantDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addAssistantDetail, @NonNull TextView assistantContentTv,
      @NonNull GroupAssistantDefaultLayoutBinding assistantDefault,
      @NonNull LinearLayout assistantDetailInfo, @NonNull RelativeLayout assistantDeveloper,
      @NonNull AppCompatImageView assistantDeveloperArrow, @NonNull ImageView assistantImg,
      @NonNull TextView assistantInstructionsTv, @NonNull RelativeLayout assistantManager,
      @NonNull SettingOptionView assistantShowOption, @NonNull TextView assistantTitleTv,
      @NonNull TextView copyLink, @NonNull SettingOptionView messageShowOption,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull TextView removeAssistant,
      @NonNull TextView resetLink, @NonNull TextView webHookAddress,
      @NonNull TextView webHookAddressTv, @NonNull RelativeLayout webHookNoticePushDetail) {
    this.rootView = rootView;
    this.addAssistantDetail = addAssistantDetail;
    this.assistantContentTv = assistantContentTv;
    this.assistantDefault = assistantDefault;
    this.assistantDetailInfo = assistantDetailInfo;
    this.assistantDeveloper = assistantDeveloper;
    this.assistantDeveloperArrow = assistantDeveloperArrow;
    this.assistantImg = assistantImg;
    this.assistantInstructionsTv = assistantInstructionsTv;
    this.assistantManager = assistantManager;
    this.assistantShowOption = assistantShowOption;
    this.assistantTitleTv = assistantTitleTv;
    this.copyLink = copyLink;
    this.messageShowOption = messageShowOption;
    this.refreshLayout = refreshLayout;
    this.removeAssistant = removeAssistant;
    this.resetLink = resetLink;
    this.webHookAddress = webHookAddress;
    this.webHookAddressTv = webHookAddressTv;
    this.webHookNoticePushDetail = webHookNoticePushDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent: the root is inflated detached and without parent layout params.
   */
  @NonNull
  public static ActivityGroupAssistantDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupAssistantDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so inflate returns the layout root, not parent; bind must receive that
    // root.
    View root = inflater.inflate(R.layout.activity_group_assistant_detail, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupAssistantDetailBinding bind(@NonNull View rootView) {
    // On the first missing required view, break out and report its id.
    int id;
    // id is reassigned before every lookup, so after a break it names the failing one; for
    // example, with copy_link and reset_link both missing, the message names copy_link, the
    // earlier of the two.
    missingId: {
      id = R.id.add_assistant_detail;
      TextView addAssistantDetail = ViewBindings.findChildViewById(rootView, id);
      if (addAssistantDetail == null) {
        break missingId;
      }

      id = R.id.assistant_content_tv;
      TextView assistantContentTv = ViewBindings.findChildViewById(rootView, id);
      if (assistantContentTv == null) {
        break missingId;
      }

      id = R.id.assistant_default;
      // The include is found as a plain View and null-checked like the others before being
      // wrapped.
      View assistantDefault = ViewBindings.findChildViewById(rootView, id);
      if (assistantDefault == null) {
        break missingId;
      }
      // Built as soon as the included view is found, ahead of assistant_detail_info; if this call
      // throws, the exception leaves bind directly and none of the later views are looked up.
      GroupAssistantDefaultLayoutBinding binding_assistantDefault = GroupAssistantDefaultLayoutBinding.bind(assistantDefault);

      id = R.id.assistant_detail_info;
      LinearLayout assistantDetailInfo = ViewBindings.findChildViewById(rootView, id);
      if (assistantDetailInfo == null) {
        break missingId;
      }

      id = R.id.assistant_developer;
      RelativeLayout assistantDeveloper = ViewBindings.findChildViewById(rootView, id);
      if (assistantDeveloper == null) {
        break missingId;
      }

      id = R.id.assistant_developer_arrow;
      AppCompatImageView assistantDeveloperArrow = ViewBindings.findChildViewById(rootView, id);
      if (assistantDeveloperArrow == null) {
        break missingId;
      }

      id = R.id.assistant_img;
      ImageView assistantImg = ViewBindings.findChildViewById(rootView, id);
      if (assistantImg == null) {
        break missingId;
      }

      id = R.id.assistant_instructions_tv;
      TextView assistantInstructionsTv = ViewBindings.findChildViewById(rootView, id);
      if (assistantInstructionsTv == null) {
        break missingId;
      }

      id = R.id.assistant_manager;
      RelativeLayout assistantManager = ViewBindings.findChildViewById(rootView, id);
      if (assistantManager == null) {
        break missingId;
      }

      id = R.id.assistant_show_option;
      SettingOptionView assistantShowOption = ViewBindings.findChildViewById(rootView, id);
      if (assistantShowOption == null) {
        break missingId;
      }

      id = R.id.assistant_title_tv;
      TextView assistantTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (assistantTitleTv == null) {
        break missingId;
      }

      id = R.id.copy_link;
      TextView copyLink = ViewBindings.findChildViewById(rootView, id);
      if (copyLink == null) {
        break missingId;
      }

      id = R.id.message_show_option;
      SettingOptionView messageShowOption = ViewBindings.findChildViewById(rootView, id);
      if (messageShowOption == null) {
        break missingId;
      }

      // The search is limited to views under rootView, so another layout with a refresh_layout id
      // does not affect this lookup.
      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.remove_assistant;
      TextView removeAssistant = ViewBindings.findChildViewById(rootView, id);
      if (removeAssistant == null) {
        break missingId;
      }

      id = R.id.reset_link;
      TextView resetLink = ViewBindings.findChildViewById(rootView, id);
      if (resetLink == null) {
        break missingId;
      }

      id = R.id.web_hook_address;
      TextView webHookAddress = ViewBindings.findChildViewById(rootView, id);
      if (webHookAddress == null) {
        break missingId;
      }

      id = R.id.web_hook_address_tv;
      TextView webHookAddressTv = ViewBindings.findChildViewById(rootView, id);
      if (webHookAddressTv == null) {
        break missingId;
      }

      id = R.id.web_hook_notice_push_detail;
      RelativeLayout webHookNoticePushDetail = ViewBindings.findChildViewById(rootView, id);
      if (webHookNoticePushDetail == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, with the nested binding, not the raw
      // included view, in third place.
      return new ActivityGroupAssistantDetailBinding((LinearLayout) rootView, addAssistantDetail,
          assistantContentTv, binding_assistantDefault, assistantDetailInfo, assistantDeveloper,
          assistantDeveloperArrow, assistantImg, assistantInstructionsTv, assistantManager,
          assistantShowOption, assistantTitleTv, copyLink, messageShowOption, refreshLayout,
          removeAssistant, resetLink, webHookAddress, webHookAddressTv, webHookNoticePushDetail);
    }
    // Reached only after a break; the name comes from the resources of rootView in
    // package:type/entry form, for example ending in id/copy_link.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
