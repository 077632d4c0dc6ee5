/*
 * Binds the fragment's view fields to views found by id under a source view, and clears them again
 * on unbind. The constructor must run after a layout holding every listed id has been inflated,
 * because each lookup is required. unbind may be called once, and afterwards all seven fields are
 * null.
 */
package com.drarezo.session.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.drarezo.session.widget.VoiceRecognizeImage;

import butterknife.internal.Utils;

public class ChatVoiceToTextFragment_ViewBinding implements Unbinder {
  private ChatVoiceToTextFragment target;

  @UiThread
  public ChatVoiceToTextFragment_ViewBinding(ChatVoiceToTextFragment target, View source) {
    this.target = target;

    // Each required lookup fails rather than leaving a field null when the id is missing or the
    // view has another type.
    target.btnVoice = Utils.findRequiredViewAsType(source, R.id.btn_voice, "field 'btnVoice'", VoiceRecognizeImage.class);
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_current_language, "field 'tvLanguage'", TextView.class);
    target.tvPress = Utils.findRequiredViewAsType(source, R.id.tv_press, "field 'tvPress'", TextView.class);
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'btnContinue'", VoiceRecognizeImage.class);
    target.btnClear = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear'");
    target.btnSend = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend'");
    target.iconT = Utils.findRequiredViewAsType(source, R.id.icon_t, "field 'iconT'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing this.target before the fields makes a second unbind hit the null check and throw.
    ChatVoiceToTextFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnVoice = null;
    target.tvLanguage = null;
    target.tvPress = null;
    target.btnContinue = null;
    target.btnClear = null;
    target.btnSend = null;
    target.iconT = null;
  }
}
