/*
 * Binds the p_session_activity_person_assistant_setting layout, whose LinearLayout root holds
 * seven required views: two images, three text views, a SettingOptionTextView and a Switch.
 * inflate builds the tree and passes it to bind. bind looks each id up in a fixed order and
 * returns a populated binding only when all seven are found; otherwise it throws
 * NullPointerException naming the first missing one. The fields are final, so a binding always
 * refers to the views found at bind time.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.session.widget.SettingOptionTextView;
import com.branoro.connect.R;

public final class PSessionActivityPersonAssistantSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView descriptionTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView personAssistantSendMsg;

  @NonNull
  public final SettingOptionTextView personAssistantSetting;

  @NonNull
  public final Switch stickySwitch;

  public PSessionActivityPersonAssistantSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView arrow, @NonNull ImageView avatar, @NonNull TextView descriptionTv,
      @NonNull TextView nameTv, @NonNull TextView personAssistantSendMsg,
      @NonNull SettingOptionTextView personAssistantSetting, @NonNull Switch stickySwitch) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.avatar = avatar;
    this.descriptionTv = descriptionTv;
    this.nameTv = nameTv;
    this.personAssistantSendMsg = personAssistantSendMsg;
    this.personAssistantSetting = personAssistantSetting;
    this.stickySwitch = stickySwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionActivityPersonAssistantSettingBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionActivityPersonAssistantSettingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false. Attaching is done by the addView call below, so bind
    // receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.p_session_activity_person_assistant_setting, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this line throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionActivityPersonAssistantSettingBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      // The lookup order matters only for the error: if arrow and avatar are both missing, the
      // message names arrow.
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.description_tv;
      TextView descriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.person_assistant_send_msg;
      TextView personAssistantSendMsg = ViewBindings.findChildViewById(rootView, id);
      if (personAssistantSendMsg == null) {
        break missingId;
      }

      id = R.id.person_assistant_setting;
      SettingOptionTextView personAssistantSetting = ViewBindings.findChildViewById(rootView, id);
      if (personAssistantSetting == null) {
        break missingId;
      }

      id = R.id.sticky_switch;
      Switch stickySwitch = ViewBindings.findChildViewById(rootView, id);
      if (stickySwitch == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new PSessionActivityPersonAssistantSettingBinding((LinearLayout) rootView, arrow,
          avatar, descriptionTv, nameTv, personAssistantSendMsg, personAssistantSetting,
          stickySwitch);
    }
    // id is the lookup that failed, turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
