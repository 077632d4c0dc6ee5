/*
 * Binds the call-record list row layout to typed view fields so callers reach its views without
 * their own lookups. Both inflate overloads inflate the layout and hand the root to bind, and bind
 * can also be called on a root inflated elsewhere. bind looks children up by id in a fixed order
 * and either returns an instance with every field set or throws a NullPointerException naming the
 * first id it could not find. No instance built through bind holds a null view.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewAdapterCallRecordBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView callIcon;

  /**
   * Same object as rootView: bind fills it by casting the root itself rather than searching for a
   * child with this id.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final TextView callState;

  @NonNull
  public final TextView datetime;

  @NonNull
  public final ImageView head;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout nameLayout;

  @NonNull
  public final ImageView state;

  public ViewAdapterCallRecordBinding(@NonNull RelativeLayout rootView, @NonNull ImageView callIcon,
      @NonNull RelativeLayout layout, @NonNull TextView callState, @NonNull TextView datetime,
      @NonNull ImageView head, @NonNull TextView name, @NonNull LinearLayout nameLayout,
      @NonNull ImageView state) {
    this.rootView = rootView;
    this.callIcon = callIcon;
    this.layout = layout;
    this.callState = callState;
    this.datetime = datetime;
    this.head = head;
    this.name = name;
    this.nameLayout = nameLayout;
    this.state = state;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAdapterCallRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflater has no container to build layout params from, so
    // the root's own layout width and height attributes are not applied until some later parent
    // supplies params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAdapterCallRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // left to the next step. When attachToParent is true the parent must be non-null, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.view_adapter_call_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAdapterCallRecordBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.call_icon;
      ImageView callIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (callIcon == null) {
        break missingId;
      }

      // No lookup here: the root plays this role, so the layout's top element must be a
      // RelativeLayout or this cast throws ClassCastException.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.call_state;
      TextView callState = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (callState == null) {
        break missingId;
      }

      id = R.id.datetime;
      TextView datetime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (datetime == null) {
        break missingId;
      }

      id = R.id.head;
      ImageView head = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (head == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_layout;
      LinearLayout nameLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.state;
      ImageView state = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      return new ViewAdapterCallRecordBinding((RelativeLayout) rootView, callIcon, layout,
          callState, datetime, head, name, nameLayout, state);
    }
    // id still holds the value from the lookup that failed, and getResourceName turns it into a
    // readable package:id/entry form for the message, for example ending in id/datetime when the
    // datetime lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
