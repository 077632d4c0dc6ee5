/*
 * Binds the p_start_login_bottom layout: its LinearLayout root, a language LinearLayout with its
 * TextView, and a version TextView. inflate builds the view tree and hands it to bind. bind looks
 * each child up by id in a fixed order and builds the binding only when all three are found.
 * Otherwise it fails on the first missing one.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

/**
 * Binding for the p_start_login_bottom layout.
 */
public final class PStartLoginBottomBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout languageLayout;

  @NonNull
  public final TextView languageText;

  @NonNull
  public final TextView versionText;

  public PStartLoginBottomBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout languageLayout, @NonNull TextView languageText,
      @NonNull TextView versionText) {
    this.rootView = rootView;
    this.languageLayout = languageLayout;
    this.languageText = languageText;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PStartLoginBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without a container's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PStartLoginBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached because attaching here would return the parent instead of the layout
    // root that bind needs.
    View root = inflater.inflate(R.layout.p_start_login_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PStartLoginBottomBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of the labelled block with id still holding the id just looked up,
    // so only the first missing view is reported.
    missingId: {
      // Lookups run in the order language_layout, language_text, version_text. If both texts were
      // absent, language_text would be named.
      id = R.id.language_layout;
      LinearLayout languageLayout = ViewBindings.findChildViewById(rootView, id);
      if (languageLayout == null) {
        break missingId;
      }

      id = R.id.language_text;
      TextView languageText = ViewBindings.findChildViewById(rootView, id);
      if (languageText == null) {
        break missingId;
      }

      id = R.id.version_text;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new PStartLoginBottomBinding((LinearLayout) rootView, languageLayout, languageText,
          versionText);
    }
    // The resource name turns the numeric id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
