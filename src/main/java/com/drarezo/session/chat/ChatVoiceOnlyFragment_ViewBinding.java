/*
 * Connects the fragment's voice button and its hint text to views found in a given root view, and
 * clears both references when unbound so the fragment no longer holds them.
 */
package com.drarezo.session.chat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.goertek.im.R;
import com.drarezo.session.widget.VoiceRecognizeImage;

public class ChatVoiceOnlyFragment_ViewBinding implements Unbinder {
  private ChatVoiceOnlyFragment target;

  @UiThread
  public ChatVoiceOnlyFragment_ViewBinding(ChatVoiceOnlyFragment target, View source) {
    this.target = target;

    target.btnVoice = Utils.findRequiredViewAsType(source, R.id.btn_voice, "field 'btnVoice'", VoiceRecognizeImage.class);
    target.tvPress = Utils.findRequiredViewAsType(source, R.id.tv_press, "field 'tvPress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatVoiceOnlyFragment target = this.target;
    // A second unbind finds target already null and throws rather than silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnVoice = null;
    target.tvPress = null;
  }
}
