/*
 * Binds the fragment_chat_voice_only layout by inflating it or taking an existing view, then
 * resolving the press label and the voice recognition image by ID and holding them with the
 * ConstraintLayout root in final fields. Both inflate overloads end in bind, so bind is the one
 * place where child lookup and failure happen. Callers get either a fully populated binding or an
 * exception.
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
 * 纯语音
 *
 */
public final class FragmentChatVoiceOnlyBinding implements ViewBinding {
    /**
     * Root of the layout; bind casts the view it receives to this type, so a root of any other
     * class fails with ClassCastException.
     */
    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final VoiceRecognizeImage voiceButton;
    @NonNull public final TextView pressText;public FragmentChatVoiceOnlyBinding(@NonNull ConstraintLayout rootLayout, @NonNull VoiceRecognizeImage voiceButton,@NonNull TextView pressText) {
             this.rootLayout = rootLayout;
             this.voiceButton = voiceButton;
             this.pressText = pressText;
     }

     @Override
     @NonNull
    public ConstraintLayout getRoot() {
         return rootLayout;
     }

     @NonNull
    public static FragmentChatVoiceOnlyBinding inflate(@NonNull LayoutInflater inflater) {
              return inflate(inflater, null, false);
     }

      @NonNull
      public static FragmentChatVoiceOnlyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
          // Passing parent with attach set to false lets the inflater build layout params from the
          // parent without adding the view. The explicit addView below does the attaching, so
          // parent must be non-null whenever attachToParent is true.
          View rootView = inflater.inflate(R.layout.fragment_chat_voice_only, parent, false);
          if (attachToParent) {
          parent.addView(rootView);
       }
        return bind(rootView);
       }

      @NonNull
       public static FragmentChatVoiceOnlyBinding bind(@NonNull View rootView) {
          // Looks up each required child view; the first missing one is reported by its resource name.
          int id;
          // Breaking out of this labelled block skips the return and lands on the error path, with
          // id still set to the lookup that failed; for example, if btn_voice is found but
          // tv_press is not, the message names the tv_press resource.
          missingId:
         {
                    id = R.id.btn_voice;
                   VoiceRecognizeImage voiceButton = ViewBindings.findChildViewById(rootView, id);
                   if (voiceButton == null) {
                           break missingId;
                      }

                   id = R.id.tv_press;
                   TextView pressText = ViewBindings.findChildViewById(rootView, id);
                     if (pressText == null) {
                              break missingId;
                       }

                    return new FragmentChatVoiceOnlyBinding((ConstraintLayout) rootView, voiceButton,
                          pressText);
                     }
          String missingId = rootView.getResources().getResourceName(id);
          throw new NullPointerException("Missing required view with ID: ".concat(missingId));
       }
 }
