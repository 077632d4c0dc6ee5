/*
 * Wraps a single RichTextView found under a root so callers get it already typed. inflate places
 * the layout's views into a required parent and binds that parent, making it the root; bind alone
 * throws if the rich_text id is absent beneath the given view.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.session.widget.RichTextView;
import com.branoro.connect.R;

import java.util.Objects;

public final class PSessionChatRichTextContentBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final RichTextView richText;

  public PSessionChatRichTextContentBinding(@NonNull View rootView,
      @NonNull RichTextView richText) {
    this.rootView = rootView;
    this.richText = richText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionChatRichTextContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message "parent", before any inflation is attempted.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.p_session_chat_rich_text_content, parent);
    // The inflater attached the views to parent, so parent is both the binding's root and the
    // scope searched for rich_text.
    return bind(parent);
  }

  @NonNull
  public static PSessionChatRichTextContentBinding bind(@NonNull View rootView) {
    // Keeps the looked-up id so the failure message after the block can name it.
    int id;
    missingId: {
      id = R.id.rich_text;
      RichTextView richText = ViewBindings.findChildViewById(rootView, id);
      if (richText == null) {
        break missingId;
      }

      return new PSessionChatRichTextContentBinding(rootView, richText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
