/*
 * Binds the activity_chat_text_spread layout, whose root is a ScrollView holding the chat_text
 * TextView. Use inflate to build the layout, or bind on an already inflated root. Both end in
 * bind, which looks up the child by id and throws if it is absent.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

/**
 * Binding for the activity_chat_text_spread layout.
 */
public final class ActivityChatTextSpreadBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final ScrollView chatTextLayout;

  @NonNull
  public final TextView chatText;

  public ActivityChatTextSpreadBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView chatTextLayout, @NonNull TextView chatText) {
    this.rootView = rootView;
    this.chatTextLayout = chatTextLayout;
    this.chatText = chatText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatTextSpreadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatTextSpreadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than the parent, so bind
    // receives the right view and attaching is done by hand.
    View root = inflater.inflate(R.layout.activity_chat_text_spread, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatTextSpreadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is itself the scroll view, so rootView and chatTextLayout end up as the same
      // object. The cast fails if the root is some other type.
      ScrollView chatTextLayout = (ScrollView) rootView;

      id = R.id.chat_text;
      TextView chatText = ViewBindings.findChildViewById(rootView, id);
      if (chatText == null) {
        // Leaving the labelled block skips the return and reaches the throw, with id still holding
        // the view that was not found.
        break missingId;
      }

      return new ActivityChatTextSpreadBinding((ScrollView) rootView, chatTextLayout, chatText);
    }
    // The message names the missing view by its resource name, not its raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
