/*
 * Holds typed references to the views of the view_non_trace_tip layout: a close image, an icon
 * image, a text view and the root layout. bind looks up the three children by id below the root
 * and puts the root in two fields, root and nonTraceTip, which always point to the same
 * LinearLayout. Both inflate overloads end in bind, so if the layout lacks any of the three ids,
 * inflating fails with a NullPointerException naming that id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewNonTraceTipBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AppCompatImageView nonTraceClose;

  @NonNull
  public final AppCompatImageView nonTraceIcon;

  @NonNull
  public final AppCompatTextView nonTraceText;

  /**
   * Always the same object as root, since bind passes the one rootView to both constructor
   * arguments.
   */
  @NonNull
  public final LinearLayout nonTraceTip;

  public ViewNonTraceTipBinding(@NonNull LinearLayout root,
      @NonNull AppCompatImageView nonTraceClose, @NonNull AppCompatImageView nonTraceIcon,
      @NonNull AppCompatTextView nonTraceText, @NonNull LinearLayout nonTraceTip) {
    this.root = root;
    this.nonTraceClose = nonTraceClose;
    this.nonTraceIcon = nonTraceIcon;
    this.nonTraceText = nonTraceText;
    this.nonTraceTip = nonTraceTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewNonTraceTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNonTraceTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the inflater returns the tip's own root, which bind then casts
    // and binds. Attaching, if requested, happens afterwards with addView.
    View root = inflater.inflate(R.layout.view_non_trace_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNonTraceTipBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, for the error message if it is missing
    int id;
    // The children are checked in the order close, icon, text. The first one that returns null
    // ends the block, and its id goes into the error message.
    missingId: {
      id = R.id.non_trace_close;
      AppCompatImageView nonTraceClose = ViewBindings.findChildViewById(rootView, R.id.non_trace_close);
      if (nonTraceClose == null) {
        break missingId;
      }

      id = R.id.non_trace_icon;
      AppCompatImageView nonTraceIcon = ViewBindings.findChildViewById(rootView, R.id.non_trace_icon);
      if (nonTraceIcon == null) {
        break missingId;
      }

      id = R.id.non_trace_text;
      AppCompatTextView nonTraceText = ViewBindings.findChildViewById(rootView, R.id.non_trace_text);
      if (nonTraceText == null) {
        break missingId;
      }

      // the root view is also bound as a field of its own
      LinearLayout nonTraceTip = (LinearLayout) rootView;
      // If the root is not a LinearLayout, the cast just above throws ClassCastException before
      // this constructor runs.
      return new ViewNonTraceTipBinding(nonTraceTip, nonTraceClose, nonTraceIcon,
          nonTraceText, nonTraceTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
