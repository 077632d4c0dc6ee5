/*
 * Binds the share-target row, a LinearLayout root holding an icon image and a name text. The
 * inflate overloads inflate the layout and call bind, which can also take a root inflated
 * elsewhere. bind looks up icon and then name, returns a populated instance when both exist, and
 * otherwise throws a NullPointerException naming the first missing id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewAdapterShareBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from id icon; it must be an ImageView or a subclass, or the cast in bind throws
   * ClassCastException.
   */
  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  public ViewAdapterShareBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.icon = icon;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAdapterShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAdapterShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded; the root is added below only when asked, and that needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_adapter_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAdapterShareBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // If both ids are missing, only icon is reported, since it is checked first.
    missingId: {
      id = R.id.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ViewAdapterShareBinding((LinearLayout) rootView, icon, name);
    }
    // getResourceName converts the failed id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
