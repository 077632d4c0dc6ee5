/*
 * Gathers seven views found under one root (three AppCompatTextViews, two TextViews, a ProgressBar
 * and a GoerLinkTextView) into final fields for callers that show text, progress and error states.
 * inflate attaches the layout's views to a required parent and binds that parent, which then
 * serves as rootView. bind looks the ids up in field order and throws on the first one missing.
 * Each lookup's result is cast to the field's declared type, so a view with the right id but the
 * wrong class fails with ClassCastException instead.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.textview.GoerLinkTextView;
import com.branoro.connect.R;

import java.util.Objects;

public final class PSessionChatTranslateContentBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final AppCompatTextView errorText;

  @NonNull
  public final TextView line;

  @NonNull
  public final AppCompatTextView translateDone;

  @NonNull
  public final TextView translateMore;

  @NonNull
  public final ProgressBar translateProgress;

  @NonNull
  public final AppCompatTextView translateProgressTips;

  @NonNull
  public final GoerLinkTextView translateText;

  /**
   * Assigns the seven views without validation; only bind checks that each was actually found.
   */
  public PSessionChatTranslateContentBinding(@NonNull View rootView,
      @NonNull AppCompatTextView errorText, @NonNull TextView line,
      @NonNull AppCompatTextView translateDone, @NonNull TextView translateMore,
      @NonNull ProgressBar translateProgress, @NonNull AppCompatTextView translateProgressTips,
      @NonNull GoerLinkTextView translateText) {
    this.rootView = rootView;
    this.errorText = errorText;
    this.line = line;
    this.translateDone = translateDone;
    this.translateMore = translateMore;
    this.translateProgress = translateProgress;
    this.translateProgressTips = translateProgressTips;
    this.translateText = translateText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionChatTranslateContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A missing parent is reported at once as a NullPointerException with the message "parent".
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.p_session_chat_translate_content, parent);
    // The inflater attached the views to parent and returned it, so parent is bound as the root.
    return bind(parent);
  }

  @NonNull
  public static PSessionChatTranslateContentBinding bind(@NonNull View rootView) {
    // Updated before every lookup so the exception can name the exact view that was missing.
    int id;
    // Order of checks is error_text, line, translate_done, translate_more, translate_progress,
    // translate_progress_tips, translate_text; if error_text and translate_text are both missing,
    // only error_text is reported.
    missingId: {
      id = R.id.error_text;
      AppCompatTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.line;
      TextView line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.translate_done;
      AppCompatTextView translateDone = ViewBindings.findChildViewById(rootView, id);
      if (translateDone == null) {
        break missingId;
      }

      id = R.id.translate_more;
      TextView translateMore = ViewBindings.findChildViewById(rootView, id);
      if (translateMore == null) {
        break missingId;
      }

      id = R.id.translate_progress;
      ProgressBar translateProgress = ViewBindings.findChildViewById(rootView, id);
      if (translateProgress == null) {
        break missingId;
      }

      id = R.id.translate_progress_tips;
      AppCompatTextView translateProgressTips = ViewBindings.findChildViewById(rootView, id);
      if (translateProgressTips == null) {
        break missingId;
      }

      id = R.id.translate_text;
      GoerLinkTextView translateText = ViewBindings.findChildViewById(rootView, id);
      if (translateText == null) {
        break missingId;
      }

      return new PSessionChatTranslateContentBinding(rootView, errorText, line, translateDone,
          translateMore, translateProgress, translateProgressTips, translateText);
    }
    // getResourceName gives the readable name for the id left over from the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
