/*
 * Exposes one GoerLinkTextView, found under a root, as a typed final field. inflate puts the
 * layout's views into a parent that is required and binds that parent as the root; bind throws,
 * naming the id, when the text view is absent.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.textview.GoerLinkTextView;
import com.branoro.connect.R;

import java.util.Objects;

public final class PSessionChatTextContentBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final GoerLinkTextView text;

  public PSessionChatTextContentBinding(@NonNull View rootView,
      @NonNull GoerLinkTextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionChatTextContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Stops with the message "parent" when no parent is given, before anything is inflated.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.p_session_chat_text_content, parent);
    // parent becomes rootView, so the binding does not own a separate root view.
    return bind(parent);
  }

  @NonNull
  public static PSessionChatTextContentBinding bind(@NonNull View rootView) {
    int id;
    // Falling out of this block means the text lookup returned null.
    missingId: {
      id = R.id.text;
      GoerLinkTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new PSessionChatTextContentBinding(rootView, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
