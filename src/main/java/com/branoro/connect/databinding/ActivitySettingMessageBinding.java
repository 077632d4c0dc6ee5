/*
 * Binds the activity_setting_message layout to seven SettingOptionView rows under a LinearLayout
 * root. Inflation and manual binding meet in bind. bind checks each row's ID in a fixed order,
 * stops at the first one that is absent and throws a NullPointerException naming it. Construction
 * happens only when all seven are present. The resulting fields stay fixed for the life of the
 * instance.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.SettingOptionView;
import com.branoro.connect.R;

public final class ActivitySettingMessageBinding implements ViewBinding {
  /**
   * The LinearLayout handed out by getRoot; bind casts its input to this type, so the layout root
   * must be a LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SettingOptionView messageHarassOption;

  @NonNull
  public final SettingOptionView messageNoticeOption;

  @NonNull
  public final SettingOptionView messageShowOption;

  @NonNull
  public final SettingOptionView messageSysOption;

  @NonNull
  public final SettingOptionView messageVibrationOption;

  @NonNull
  public final SettingOptionView messageVideoOption;

  @NonNull
  public final SettingOptionView messageVoiceOption;

  /**
   * All seven rows share one type, so the compiler cannot catch a swapped argument. The parameter
   * order must stay matched to the argument order in bind's final constructor call, or fields
   * point at the wrong rows.
   */
  public ActivitySettingMessageBinding(@NonNull LinearLayout rootView,
      @NonNull SettingOptionView messageHarassOption,
      @NonNull SettingOptionView messageNoticeOption,
      @NonNull SettingOptionView messageShowOption, @NonNull SettingOptionView messageSysOption,
      @NonNull SettingOptionView messageVibrationOption,
      @NonNull SettingOptionView messageVideoOption,
      @NonNull SettingOptionView messageVoiceOption) {
    this.rootView = rootView;
    this.messageHarassOption = messageHarassOption;
    this.messageNoticeOption = messageNoticeOption;
    this.messageShowOption = messageShowOption;
    this.messageSysOption = messageSysOption;
    this.messageVibrationOption = messageVibrationOption;
    this.messageVideoOption = messageVideoOption;
    this.messageVoiceOption = messageVoiceOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root for callers that attach it themselves, such as an activity's
    // setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the return value is this layout's root even when a parent is given.
    // The root is then added by hand when attachToParent is true, and that requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_setting_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingMessageBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id first and breaks on null, so the error path below always knows which
    // of the seven rows was not found.
    missingId: {
      id = R.id.message_harass_option;
      SettingOptionView messageHarassOption = ViewBindings.findChildViewById(rootView, id);
      if (messageHarassOption == null) {
        break missingId;
      }

      id = R.id.message_notice_option;
      SettingOptionView messageNoticeOption = ViewBindings.findChildViewById(rootView, id);
      if (messageNoticeOption == null) {
        break missingId;
      }

      id = R.id.message_show_option;
      SettingOptionView messageShowOption = ViewBindings.findChildViewById(rootView, id);
      if (messageShowOption == null) {
        break missingId;
      }

      id = R.id.message_sys_option;
      SettingOptionView messageSysOption = ViewBindings.findChildViewById(rootView, id);
      if (messageSysOption == null) {
        break missingId;
      }

      id = R.id.message_vibration_option;
      SettingOptionView messageVibrationOption = ViewBindings.findChildViewById(rootView, id);
      if (messageVibrationOption == null) {
        break missingId;
      }

      id = R.id.message_video_option;
      SettingOptionView messageVideoOption = ViewBindings.findChildViewById(rootView, id);
      if (messageVideoOption == null) {
        break missingId;
      }

      id = R.id.message_voice_option;
      SettingOptionView messageVoiceOption = ViewBindings.findChildViewById(rootView, id);
      if (messageVoiceOption == null) {
        break missingId;
      }

      // Reached only after all seven lookups; rootView is cast because bind takes a plain View.
      return new ActivitySettingMessageBinding((LinearLayout) rootView, messageHarassOption,
          messageNoticeOption, messageShowOption, messageSysOption, messageVibrationOption,
          messageVideoOption, messageVoiceOption);
    }
    // The message ends with the resource name of the missing row, for example one ending in
    // id/message_voice_option when only the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
