/*
 * Binds the activity_message_state layout, a ScrollView root with two TextView headers and two
 * MideaGridView views. bind looks up read_grid, readed_header, unread_grid and unread_header in
 * that order and throws naming the first one absent; only when all four exist is the root cast to
 * ScrollView and the binding built. inflate routes through bind, so both entry points give the
 * same guarantee.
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
import com.branoro.widget.MideaGridView;

public final class ActivityMessageStateBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootScroll;

  @NonNull
  public final MideaGridView readGrid;

  @NonNull
  public final TextView readedHeaderText;

  @NonNull
  public final MideaGridView unreadGrid;

  @NonNull
  public final TextView unreadHeaderText;

  public ActivityMessageStateBinding(@NonNull ScrollView rootScroll,
      @NonNull MideaGridView readGrid, @NonNull TextView readedHeaderText,
      @NonNull MideaGridView unreadGrid, @NonNull TextView unreadHeaderText) {
    this.rootScroll = rootScroll;
    this.readGrid = readGrid;
    this.readedHeaderText = readedHeaderText;
    this.unreadGrid = unreadGrid;
    this.unreadHeaderText = unreadHeaderText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootScroll;
  }

  @NonNull
  public static ActivityMessageStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent for addView; either way the layout root itself is
   * what gets bound.
   */
  @NonNull
  public static ActivityMessageStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_message_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessageStateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.read_grid;
      // findChildViewById is generic, so the found view is cast to MideaGridView on assignment; a
      // view with this id of another class throws ClassCastException rather than breaking out.
      MideaGridView readGrid = ViewBindings.findChildViewById(rootView, id);
      if (readGrid == null) {
        break missingId;
      }

      id = R.id.readed_header;
      TextView readedHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (readedHeaderText == null) {
        break missingId;
      }

      id = R.id.unread_grid;
      MideaGridView unreadGrid = ViewBindings.findChildViewById(rootView, id);
      if (unreadGrid == null) {
        break missingId;
      }

      id = R.id.unread_header;
      TextView unreadHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (unreadHeaderText == null) {
        break missingId;
      }

      // The root cast happens last here, so a wrong root type surfaces only after all four
      // children were found.
      return new ActivityMessageStateBinding((ScrollView) rootView, readGrid, readedHeaderText,
          unreadGrid, unreadHeaderText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
