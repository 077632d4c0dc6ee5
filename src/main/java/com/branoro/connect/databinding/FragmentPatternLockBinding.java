/*
 * Wraps the fragment_pattern_lock layout: a RelativeLayout root holding a cancel text, two
 * PatternLockView widgets and a message text. Either inflate method creates the tree, and bind
 * resolves the four children by id in a fixed order. bind reports only the first id it cannot
 * find. Every field is final and set once in the constructor, so the holder always reflects the
 * tree it was built from.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.andrognito.patternlockview.PatternLockView;
import com.branoro.connect.R;

public final class FragmentPatternLockBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final PatternLockView patternLockView;

  @NonNull
  public final TextView patternLockViewMsg;

  /**
   * A second PatternLockView, found under pattern_pre, distinct from patternLockView. Code using
   * this holder must pick the right one.
   */
  @NonNull
  public final PatternLockView patternPre;

  public FragmentPatternLockBinding(@NonNull RelativeLayout rootView, @NonNull TextView cancel,
      @NonNull PatternLockView patternLockView, @NonNull TextView patternLockViewMsg,
      @NonNull PatternLockView patternPre) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.patternLockView = patternLockView;
    this.patternLockViewMsg = patternLockViewMsg;
    this.patternPre = patternPre;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPatternLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPatternLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the inflated root itself. Adding it to parent
    // afterwards keeps the same result when attaching is asked for, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_pattern_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPatternLockBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order cancel, patter_lock_view, patter_lock_view_msg, pattern_pre. If
    // both message and pattern_pre are absent, only patter_lock_view_msg appears in the exception.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      // The resource id is spelled patter_lock_view, and the layout must use exactly that id for
      // this lookup to succeed.
      id = R.id.patter_lock_view;
      PatternLockView patternLockView = ViewBindings.findChildViewById(rootView, id);
      if (patternLockView == null) {
        break missingId;
      }

      id = R.id.patter_lock_view_msg;
      TextView patternLockViewMsg = ViewBindings.findChildViewById(rootView, id);
      if (patternLockViewMsg == null) {
        break missingId;
      }

      id = R.id.pattern_pre;
      PatternLockView patternPre = ViewBindings.findChildViewById(rootView, id);
      if (patternPre == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException even though
      // every child was found.
      return new FragmentPatternLockBinding((RelativeLayout) rootView, cancel, patternLockView,
          patternLockViewMsg, patternPre);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
