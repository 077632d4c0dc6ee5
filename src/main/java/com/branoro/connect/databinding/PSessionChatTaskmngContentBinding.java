/*
 * Collects a description text, an icon and a title from beneath one root into final fields.
 * inflate adds the layout's views to a parent that must not be null, then binds the parent itself,
 * so the parent is what getRoot() returns. bind searches for each id in turn and, if any is
 * absent, throws a NullPointerException naming the first one missing.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

import java.util.Objects;

public final class PSessionChatTaskmngContentBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  public PSessionChatTaskmngContentBinding(@NonNull View rootView, @NonNull TextView description,
      @NonNull ImageView icon, @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionChatTaskmngContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is refused immediately, with "parent" as the exception message.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.p_session_chat_taskmng_content, parent);
    // Binding parent works because the inflater attached the new views to it and returned it
    // unchanged.
    return bind(parent);
  }

  @NonNull
  public static PSessionChatTaskmngContentBinding bind(@NonNull View rootView) {
    int id;
    // The three lookups share this labelled block; a break skips the constructor and falls through
    // to the exception below.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new PSessionChatTaskmngContentBinding(rootView, description, icon, title);
    }
    // Uses the id left from the failed lookup; with only title missing, the message names title,
    // since description and icon were already found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
