/*
 * Binds the fragment_chat_voice_to_text layout to typed fields: seven required children under a
 * ConstraintLayout root, looked up once and then exposed as final public references. Inflation
 * goes through the three-argument inflate, which always delegates to bind, so bind alone decides
 * whether every view exists and has the declared class. Callers read children from the returned
 * object's fields instead of searching the hierarchy again.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.session.widget.VoiceRecognizeImage;
import com.branoro.connect.R;

/**
 * 语音转文字
 *
 */
public final class FragmentChatVoiceToTextBinding implements ViewBinding {
    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final TextView clearButton;
    /**
     * continueButton and voiceButton share the VoiceRecognizeImage type but come from different
     * IDs, btn_continue and btn_voice.
     */
    @NonNull public final VoiceRecognizeImage continueButton;
    @NonNull public final TextView sendButton;
    @NonNull public final VoiceRecognizeImage voiceButton;
    /**
     * The generic lookup result for icon_t is cast to this AppCompat type, so a view of another
     * class at that ID raises ClassCastException rather than the missing-view error.
     */
    @NonNull public final androidx.appcompat.widget.AppCompatImageView translateIcon;
    @NonNull public final TextView currentLanguageText;
    @NonNull public final TextView pressText;public FragmentChatVoiceToTextBinding(@NonNull ConstraintLayout rootLayout,
              @NonNull TextView clearButton, @NonNull VoiceRecognizeImage continueButton,
              @NonNull TextView sendButton, @NonNull VoiceRecognizeImage voiceButton,
              @NonNull androidx.appcompat.widget.AppCompatImageView translateIcon,
              @NonNull TextView currentLanguageText, @NonNull TextView pressText) {
             this.rootLayout = rootLayout;
             this.clearButton = clearButton;
             this.continueButton = continueButton;
             this.sendButton = sendButton;
             this.voiceButton = voiceButton;
             this.translateIcon = translateIcon;
             this.currentLanguageText = currentLanguageText;
             this.pressText = pressText;}

     @Override
     @NonNull
    public ConstraintLayout getRoot() {
         return rootLayout;
     }

     @NonNull
    public static FragmentChatVoiceToTextBinding inflate(@NonNull LayoutInflater inflater) {
              // Without a parent, the inflated root gets no parent-derived layout params and is
              // left detached.
              return inflate(inflater, null, false);
     }

      @NonNull
      public static FragmentChatVoiceToTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
          // The parent only supplies layout params here; attaching is left to the addView call
          // below, which needs a non-null parent.
          View rootView = inflater.inflate(R.layout.fragment_chat_voice_to_text, parent, false);
          if (attachToParent) {
          parent.addView(rootView);
       }
        return bind(rootView);
       }

      @NonNull
       public static FragmentChatVoiceToTextBinding bind(@NonNull View rootView) {
          // Looks up each required child view; the first missing one is reported by its resource name.
          int id;
          // Lookups run in a fixed order and stop at the first null, so when several views are
          // absent only the earliest one in this sequence is reported; for example, with both
          // btn_send and tv_press missing, the message names btn_send.
          missingId:
         {
                    id = R.id.btn_clear;
                   TextView clearButton = ViewBindings.findChildViewById(rootView, id);
                   if (clearButton == null) {
                           break missingId;
                      }

                   id = R.id.btn_continue;
                   VoiceRecognizeImage continueButton = ViewBindings.findChildViewById(rootView, id);
                     if (continueButton == null) {
                              break missingId;
                       }

                    id = R.id.btn_send;
                   TextView sendButton = ViewBindings.findChildViewById(rootView, id);
                   if (sendButton == null) {
                           break missingId;
                      }

                   id = R.id.btn_voice;
                   VoiceRecognizeImage voiceButton = ViewBindings.findChildViewById(rootView, id);
                     if (voiceButton == null) {
                              break missingId;
                       }

                   id = R.id.icon_t;
                   androidx.appcompat.widget.AppCompatImageView translateIcon = ViewBindings.findChildViewById(rootView, id);
                     if (translateIcon == null) {
                              break missingId;
                       }

                   id = R.id.tv_current_language;
                   TextView currentLanguageText = ViewBindings.findChildViewById(rootView, id);
                     if (currentLanguageText == null) {
                              break missingId;
                       }

                   id = R.id.tv_press;
                   TextView pressText = ViewBindings.findChildViewById(rootView, id);
                     if (pressText == null) {
                              break missingId;
                       }

                    // Reached only when all seven lookups succeed; the root is cast to
                    // ConstraintLayout, which throws if the layout's root is another class.
                    return new FragmentChatVoiceToTextBinding((ConstraintLayout) rootView, clearButton,
                          continueButton, sendButton, voiceButton, translateIcon, currentLanguageText,
                          pressText);
                     }
          // id still holds the last ID tried, which is the one that was null, since each break
          // happens right after its assignment.
          String missingId = rootView.getResources().getResourceName(id);
          throw new NullPointerException("Missing required view with ID: ".concat(missingId));
       }
 }
