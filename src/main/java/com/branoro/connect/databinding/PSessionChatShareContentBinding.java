/*
 * Keeps typed references to a description text, an icon and a title found under one root. inflate
 * attaches the layout's views directly to a required parent and binds that parent, which becomes
 * rootView. bind checks the three ids in the order description, icon, title and throws on the
 * first one it cannot find, naming that id.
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

public final class PSessionChatShareContentBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  public PSessionChatShareContentBinding(@NonNull View rootView, @NonNull TextView description,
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
  public static PSessionChatShareContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent up front with the message "parent", since the views must be attached
    // somewhere to be bound.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.p_session_chat_share_content, parent);
    // parent is the root, so getRoot() hands back the caller's own container rather than a new
    // view.
    return bind(parent);
  }

  @NonNull
  public static PSessionChatShareContentBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block early means a lookup returned null; id still holds that lookup's id at
    // that point.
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

      return new PSessionChatShareContentBinding(rootView, description, icon, title);
    }
    // Converts the numeric id to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
