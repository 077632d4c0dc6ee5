/*
 * Binds a ConstraintLayout-rooted view tree with a checkbox image, a datetime text, a RecyclerView
 * and a ChatBubbleLayout, and exposes each one as a final field. inflate builds the tree from
 * R.layout.sn_chat_multi_item and delegates to bind, which resolves the four children in field
 * order before calling the constructor. The constructor stores the references it is given without
 * checking that they belong to the same tree. A missing child stops binding with a
 * NullPointerException that carries its resource name.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.serviceno.R;
import com.branoro.serviceno.widget.ChatBubbleLayout;

public final class SnChatMultiItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView checkbox;

  @NonNull
  public final TextView datetime;

  @NonNull
  public final RecyclerView multListview;

  @NonNull
  public final ChatBubbleLayout multiLayout;

  public SnChatMultiItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView checkbox, @NonNull TextView datetime,
      @NonNull RecyclerView multListview, @NonNull ChatBubbleLayout multiLayout) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.datetime = datetime;
    this.multListview = multListview;
    this.multiLayout = multiLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnChatMultiItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller decides where the returned
    // root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnChatMultiItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false gives the root parent-derived
    // LayoutParams. addView then attaches it only if requested, and that call needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.sn_chat_multi_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnChatMultiItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first records its ID in id, so a break leaves the ID of the first missing child
    // for the message. For example, if datetime is missing, mult_listview and multi_layout are
    // never searched.
    missingId: {
      id = R.id.checkbox;
      AppCompatImageView checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.datetime;
      TextView datetime = ViewBindings.findChildViewById(rootView, id);
      if (datetime == null) {
        break missingId;
      }

      id = R.id.mult_listview;
      RecyclerView multListview = ViewBindings.findChildViewById(rootView, id);
      if (multListview == null) {
        break missingId;
      }

      id = R.id.multi_layout;
      ChatBubbleLayout multiLayout = ViewBindings.findChildViewById(rootView, id);
      if (multiLayout == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; passing a tree with a different root type to
      // bind throws ClassCastException.
      return new SnChatMultiItemBinding((ConstraintLayout) rootView, checkbox, datetime,
          multListview, multiLayout);
    }
    // The resource name has the form package:id/name, e.g. "<package>:id/multi_layout" when that
    // child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
