/*
 * Binds the activity_setting layout, whose root is a ScrollView, to eleven typed fields. Ten of
 * them are SettingOptionView rows and one is the McButton named logout. Inflation and binding
 * follow one path: each inflate overload ends in bind, and bind resolves the IDs one after
 * another. Only the first absent ID is reported, through a NullPointerException carrying its
 * resource name, so a layout that lacks several views shows them one failure at a time. The fields
 * are final and set only by the constructor.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McButton;
import com.drarezo.widget.SettingOptionView;
import com.branoro.connect.R;

public final class ActivitySettingBinding implements ViewBinding {
  /**
   * The ScrollView handed out by getRoot; it is what an activity passes to setContentView or a
   * caller adds to a parent.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final SettingOptionView about;

  @NonNull
  public final SettingOptionView account;

  @NonNull
  public final SettingOptionView callReminder;

  @NonNull
  public final SettingOptionView clearAllMessage;

  @NonNull
  public final SettingOptionView clearCache;

  @NonNull
  public final SettingOptionView fontScale;

  @NonNull
  public final SettingOptionView language;

  @NonNull
  public final McButton logout;

  @NonNull
  public final SettingOptionView mainConfig;

  @NonNull
  public final SettingOptionView navFeedback;

  @NonNull
  public final SettingOptionView newMessage;

  /**
   * Arguments come in the same order bind finds them, which is the alphabetical order of the field
   * names. A new view needs a field, a parameter here, a lookup in bind and an argument in the
   * final constructor call.
   */
  public ActivitySettingBinding(@NonNull ScrollView rootView, @NonNull SettingOptionView about,
      @NonNull SettingOptionView account, @NonNull SettingOptionView callReminder,
      @NonNull SettingOptionView clearAllMessage, @NonNull SettingOptionView clearCache,
      @NonNull SettingOptionView fontScale, @NonNull SettingOptionView language,
      @NonNull McButton logout, @NonNull SettingOptionView mainConfig,
      @NonNull SettingOptionView navFeedback, @NonNull SettingOptionView newMessage) {
    this.rootView = rootView;
    this.about = about;
    this.account = account;
    this.callReminder = callReminder;
    this.clearAllMessage = clearAllMessage;
    this.clearCache = clearCache;
    this.fontScale = fontScale;
    this.language = language;
    this.logout = logout;
    this.mainConfig = mainConfig;
    this.navFeedback = navFeedback;
    this.newMessage = newMessage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for the common activity case, where no parent exists yet and the root is attached
    // later by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so that the inflater returns this layout's root rather than
    // the parent. Adding the view by hand afterwards keeps bind's input the same whether or not
    // attaching was requested.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // The labeled block gives every failed lookup a single exit: break skips the constructor and
    // lands on the error path below it.
    int id;
    missingId: {
      id = R.id.about;
      SettingOptionView about = ViewBindings.findChildViewById(rootView, id);
      if (about == null) {
        break missingId;
      }

      id = R.id.account;
      SettingOptionView account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      id = R.id.call_reminder;
      SettingOptionView callReminder = ViewBindings.findChildViewById(rootView, id);
      if (callReminder == null) {
        break missingId;
      }

      id = R.id.clear_all_message;
      SettingOptionView clearAllMessage = ViewBindings.findChildViewById(rootView, id);
      if (clearAllMessage == null) {
        break missingId;
      }

      id = R.id.clear_cache;
      SettingOptionView clearCache = ViewBindings.findChildViewById(rootView, id);
      if (clearCache == null) {
        break missingId;
      }

      id = R.id.font_scale;
      SettingOptionView fontScale = ViewBindings.findChildViewById(rootView, id);
      if (fontScale == null) {
        break missingId;
      }

      id = R.id.language;
      SettingOptionView language = ViewBindings.findChildViewById(rootView, id);
      if (language == null) {
        break missingId;
      }

      // This is the only lookup typed as McButton. If the view with this ID has a different class,
      // the assignment from the generic lookup fails with a ClassCastException rather than being
      // reported as missing.
      id = R.id.logout;
      McButton logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.main_config;
      SettingOptionView mainConfig = ViewBindings.findChildViewById(rootView, id);
      if (mainConfig == null) {
        break missingId;
      }

      id = R.id.nav_feedback;
      SettingOptionView navFeedback = ViewBindings.findChildViewById(rootView, id);
      if (navFeedback == null) {
        break missingId;
      }

      id = R.id.new_message;
      SettingOptionView newMessage = ViewBindings.findChildViewById(rootView, id);
      if (newMessage == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned views; the cast requires the layout root to
      // be a ScrollView.
      return new ActivitySettingBinding((ScrollView) rootView, about, account, callReminder,
          clearAllMessage, clearCache, fontScale, language, logout, mainConfig, navFeedback,
          newMessage);
    }
    // getResourceName throws Resources.NotFoundException if the ID cannot be resolved, but every
    // ID here comes from R, so the name is normally found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
