/*
 * Holds typed references to the two views of the view_chat_new_msg layout, which is inflated
 * straight into a caller-supplied parent rather than into a root of its own. inflate adds the
 * layout's children to parent, and bind then looks both views up under parent, so parent becomes
 * rootView. A missing view stops binding with a NullPointerException that names its resource.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

import java.util.Objects;

public final class ViewChatNewMsgBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final LinearLayout chatNewMsgLayout;

  @NonNull
  public final TextView chatNewMsgTv;

  public ViewChatNewMsgBinding(@NonNull View rootView,
      @NonNull LinearLayout chatNewMsgLayout, @NonNull TextView chatNewMsgTv) {
    this.rootView = rootView;
    this.chatNewMsgLayout = chatNewMsgLayout;
    this.chatNewMsgTv = chatNewMsgTv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatNewMsgBinding bind(@NonNull View rootView) {
    // Keeps the ID last tried, so a break out of the labeled block leaves the missing one here for
    // the error message.
    int id;
    missingId: {
      id = R.id.chat_new_msg_layout;
      LinearLayout chatNewMsgLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatNewMsgLayout == null) {
        break missingId;
      }

      id = R.id.chat_new_msg_tv;
      TextView chatNewMsgTv = ViewBindings.findChildViewById(rootView, id);
      if (chatNewMsgTv == null) {
        break missingId;
      }

      return new ViewChatNewMsgBinding(rootView, chatNewMsgLayout, chatNewMsgTv);
    }
    // Reached only by a break; getResourceName turns the numeric ID into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewChatNewMsgBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent receives the inflated children and is then bound as the root, so it cannot be null
    // here.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_chat_new_msg, parent);
    return bind(parent);
  }
}
