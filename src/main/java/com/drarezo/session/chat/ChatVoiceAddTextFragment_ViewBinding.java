/*
 * Connects ChatVoiceAddTextFragment's view fields to views in its inflated layout. The constructor
 * finds each of the six views by id and stores it in the matching field, failing if a required
 * view is missing or has the wrong type. unbind later clears the same fields so the fragment no
 * longer holds views.
 */
package com.drarezo.session.chat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.drarezo.session.widget.VoiceRecognizeImage;

import butterknife.internal.Utils;

public class ChatVoiceAddTextFragment_ViewBinding implements Unbinder {
    private ChatVoiceAddTextFragment target;

    @UiThread
    public ChatVoiceAddTextFragment_ViewBinding(ChatVoiceAddTextFragment target, View source) {
        this.target = target;

        target.btnVoice = Utils.findRequiredViewAsType(source, R.id.btn_voice, "field 'btnVoice'", VoiceRecognizeImage.class);
        target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_current_language, "field 'tvLanguage'", TextView.class);
        target.tvPress = Utils.findRequiredViewAsType(source, R.id.tv_press, "field 'tvPress'", TextView.class);
        target.btnSend = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend'");
        target.btnClear = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear'");
        target.btnSendVoice = Utils.findRequiredView(source, R.id.btn_send_voice, "field 'btnSendVoice'");
    }

    @CallSuper
    @Override
    public void unbind() {
        ChatVoiceAddTextFragment target = this.target;
        // A second unbind is an error, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnVoice = null;
        target.tvLanguage = null;
        target.tvPress = null;
        target.btnSend = null;
        target.btnClear = null;
        target.btnSendVoice = null;
    }
}
