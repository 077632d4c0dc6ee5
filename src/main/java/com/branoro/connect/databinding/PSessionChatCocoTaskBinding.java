/*
 * Gives typed access to the three TextViews of the p_session_chat_coco_task layout. bind looks up
 * each one by ID under a given root and either builds the binding or throws. inflate adds the
 * layout's views into a parent and then binds that same parent, so the parent also serves as the
 * root.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

import java.util.Objects;

public final class PSessionChatCocoTaskBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  public PSessionChatCocoTaskBinding(@NonNull View rootView, @NonNull TextView label,
      @NonNull TextView summary, @NonNull TextView title) {
    this.rootView = rootView;
    this.label = label;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionChatCocoTaskBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its ID.
    int id;
    // id is set before each lookup, so when a break leaves the block it still holds the ID that
    // failed. For example, with label and summary present but title absent, the message names the
    // title ID. The label and the later String share a name, which Java allows because labels live
    // in their own namespace.
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new PSessionChatCocoTaskBinding(rootView, label, summary, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PSessionChatCocoTaskBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with the message "parent" before inflating. The views are attached to parent, and
    // parent is what getRoot later returns.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.p_session_chat_coco_task, parent);
    return bind(parent);
  }
}
