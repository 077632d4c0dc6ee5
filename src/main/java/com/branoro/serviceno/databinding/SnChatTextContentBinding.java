/*
 * Binds a single GoerLinkTextView named text, with the caller's parent serving as the root instead
 * of a root view created by inflation. inflate places the layout's views directly inside parent
 * and then calls bind on parent, so getRoot returns that parent. bind also accepts any existing
 * view and fails with a NullPointerException naming the text ID if no such child is found under
 * it.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.textview.GoerLinkTextView;
import com.branoro.serviceno.R;

import java.util.Objects;

public final class SnChatTextContentBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final GoerLinkTextView text;

  public SnChatTextContentBinding(@NonNull View rootView, @NonNull GoerLinkTextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SnChatTextContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because it is both the target the views are added to and the root that
    // gets bound; a null parent fails here with the message "parent".
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the inflated views to parent right away, and bind then
    // searches under parent for text.
    inflater.inflate(R.layout.sn_chat_text_content, parent);
    return bind(parent);
  }

  @NonNull
  public static SnChatTextContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text;
      GoerLinkTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // No cast is made, so any View can serve as the root.
      return new SnChatTextContentBinding(rootView, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
