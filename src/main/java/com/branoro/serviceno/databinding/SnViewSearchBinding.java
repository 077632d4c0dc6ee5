/*
 * Binds the sn_view_search layout: a FrameLayout root containing a clear icon, an EditText, a
 * LinearLayout, a search ImageView and a TextView. bind resolves the five children in the order
 * clear, et_search, ll_search, search_iv, search_tv. It stops at the first that is absent and
 * throws with its name. The root is cast rather than looked up, and stored twice, as rootView and
 * searchFrame.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.serviceno.R;

public final class SnViewSearchBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView clearIcon;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final LinearLayout searchLayout;

  /**
   * Same object as rootView; bind assigns both from casts of the one root view.
   */
  @NonNull
  public final FrameLayout searchFrame;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final TextView searchText;

  public SnViewSearchBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView clearIcon, @NonNull EditText searchEditText,
      @NonNull LinearLayout searchLayout, @NonNull FrameLayout searchFrame,
      @NonNull ImageView searchIcon, @NonNull TextView searchText) {
    this.rootView = rootView;
    this.clearIcon = clearIcon;
    this.searchEditText = searchEditText;
    this.searchLayout = searchLayout;
    this.searchFrame = searchFrame;
    this.searchIcon = searchIcon;
    this.searchText = searchText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnViewSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnViewSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sn_view_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnViewSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.clear;
      AppCompatImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearIcon == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.ll_search;
      LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      // Taken from the root without touching id, so a failure after this point still reports the
      // id of the child lookup that failed, for example search_iv if that view is absent.
      FrameLayout searchFrame = (FrameLayout) rootView;

      id = R.id.search_iv;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.search_tv;
      TextView searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      // This cast repeats the one for searchFrame, so by this point it cannot fail.
      return new SnViewSearchBinding((FrameLayout) rootView, clearIcon, searchEditText,
          searchLayout, searchFrame, searchIcon, searchText);
    }
    // id holds the last id assigned before the break; with et_search missing, the message names
    // et_search, and ll_search, search_iv and search_tv are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
