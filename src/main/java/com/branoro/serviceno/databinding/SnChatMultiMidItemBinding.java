/*
 * Binds a ConstraintLayout-rooted view tree holding a divider view, an SNCoverView image and a
 * title text. inflate creates the tree from R.layout.sn_chat_multi_mid_item and passes it to bind.
 * bind finds div, image and title in that order, and either builds the binding or throws a
 * NullPointerException naming the first ID it could not resolve.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.serviceno.R;
import com.branoro.serviceno.widget.SNCoverView;

public final class SnChatMultiMidItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View div;

  @NonNull
  public final SNCoverView image;

  @NonNull
  public final TextView title;

  public SnChatMultiMidItemBinding(@NonNull ConstraintLayout rootView, @NonNull View div,
      @NonNull SNCoverView image, @NonNull TextView title) {
    this.rootView = rootView;
    this.div = div;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnChatMultiMidItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays detached and gets no LayoutParams from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnChatMultiMidItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies LayoutParams only. The separate addView attaches the root when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.sn_chat_multi_mid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnChatMultiMidItemBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup so that the code after this block can report which child
    // was missing. The first failure skips the remaining searches.
    missingId: {
      id = R.id.div;
      View div = ViewBindings.findChildViewById(rootView, id);
      if (div == null) {
        break missingId;
      }

      id = R.id.image;
      SNCoverView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root passed to bind must be a ConstraintLayout for this cast to succeed.
      return new SnChatMultiMidItemBinding((ConstraintLayout) rootView, div, image, title);
    }
    // A missing image, for instance, gives "Missing required view with ID: <package>:id/image".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
