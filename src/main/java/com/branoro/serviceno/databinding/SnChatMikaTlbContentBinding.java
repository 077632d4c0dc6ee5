/*
 * Binds a LinearLayout-rooted view tree holding a RecyclerView, a divider view, a button and a
 * title text, so callers reach those views through final fields instead of repeated lookups. Both
 * inflate overloads build the tree from R.layout.sn_chat_mika_tlb_content and pass it to bind.
 * bind can also wrap a tree inflated elsewhere: it looks up each child by ID and passes the
 * results to the constructor. Lookups run in field order, and the first child not found stops
 * binding with a NullPointerException that names its resource ID.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.serviceno.R;

public final class SnChatMikaTlbContentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView content;

  @NonNull
  public final View div;

  @NonNull
  public final Button mikaBtnOk;

  @NonNull
  public final TextView title;

  public SnChatMikaTlbContentBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView content, @NonNull View div, @NonNull Button mikaBtnOk,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.content = content;
    this.div = div;
    this.mikaBtnOk = mikaBtnOk;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnChatMikaTlbContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from a parent and stays detached until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnChatMikaTlbContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater give the root LayoutParams taken
    // from parent without adding it. addView then attaches it only when asked, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.sn_chat_mika_tlb_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnChatMikaTlbContentBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a break leaves this block it still holds the ID that
    // was not found. Views after the missing one are never searched.
    missingId: {
      id = R.id.content;
      RecyclerView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.div;
      View div = ViewBindings.findChildViewById(rootView, id);
      if (div == null) {
        break missingId;
      }

      id = R.id.mika_btn_ok;
      Button mikaBtnOk = ViewBindings.findChildViewById(rootView, id);
      if (mikaBtnOk == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast needs the root passed to bind to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new SnChatMikaTlbContentBinding((LinearLayout) rootView, content, div, mikaBtnOk,
          title);
    }
    // getResourceName gives a package:type/name string, so a missing title produces "Missing
    // required view with ID: <package>:id/title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
