/*
 * Binds the fragment_pattern_login layout. It gathers eight children under a ConstraintLayout
 * root: fingerprint text, layout and logo, a PatternLockView, and change, forget, image and tip
 * views. The single-argument inflate delegates to the three-argument one, which inflates the
 * layout and calls bind. bind checks each id in turn, either builds the holder from all eight
 * views or stops at the first absent one and throws a NullPointerException naming it. Only bind
 * calls the constructor here, and only after every lookup has succeeded.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.andrognito.patternlockview.PatternLockView;
import com.branoro.connect.R;

public final class FragmentPatternLoginBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView fingerprint;

  /**
   * A RelativeLayout container for the fingerprint views. It is itself found by id, separately
   * from the fingerprint text and logo.
   */
  @NonNull
  public final RelativeLayout fingerprintLayout;

  @NonNull
  public final AppCompatImageView fingerprintLogo;

  /**
   * Found under patter_lock_view, the same id name that the pattern lock layout uses. Both layouts
   * therefore resolve to one shared R.id constant.
   */
  @NonNull
  public final PatternLockView patternLockView;

  @NonNull
  public final AppCompatTextView patternLoginChange;

  @NonNull
  public final AppCompatTextView patternLoginForget;

  @NonNull
  public final AppCompatImageView patternLoginImage;

  @NonNull
  public final AppCompatTextView patternLoginTip;

  public FragmentPatternLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView fingerprint, @NonNull RelativeLayout fingerprintLayout,
      @NonNull AppCompatImageView fingerprintLogo, @NonNull PatternLockView patternLockView,
      @NonNull AppCompatTextView patternLoginChange, @NonNull AppCompatTextView patternLoginForget,
      @NonNull AppCompatImageView patternLoginImage, @NonNull AppCompatTextView patternLoginTip) {
    this.rootView = rootView;
    this.fingerprint = fingerprint;
    this.fingerprintLayout = fingerprintLayout;
    this.fingerprintLogo = fingerprintLogo;
    this.patternLockView = patternLockView;
    this.patternLoginChange = patternLoginChange;
    this.patternLoginForget = patternLoginForget;
    this.patternLoginImage = patternLoginImage;
    this.patternLoginTip = patternLoginTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPatternLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no container layout parameters are applied to the inflated root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPatternLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is kept false so the returned view is the layout root, and the attachToParent flag
    // decides separately whether it is added. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_pattern_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPatternLoginBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in this order: fingerprint, fingerprint_layout, fingerprint_logo,
    // patter_lock_view, pattern_login_change, pattern_login_forget, pattern_login_image,
    // pattern_login_tip. If fingerprint_logo and pattern_login_tip are both absent, only
    // fingerprint_logo is reported, because the block is left at the first null.
    missingId: {
      id = R.id.fingerprint;
      // The target type comes from this declaration. A view with this id of a
      // non-AppCompatTextView class throws ClassCastException instead of breaking out of the
      // block.
      AppCompatTextView fingerprint = ViewBindings.findChildViewById(rootView, id);
      if (fingerprint == null) {
        break missingId;
      }

      id = R.id.fingerprint_layout;
      RelativeLayout fingerprintLayout = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintLayout == null) {
        break missingId;
      }

      id = R.id.fingerprint_logo;
      AppCompatImageView fingerprintLogo = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintLogo == null) {
        break missingId;
      }

      id = R.id.patter_lock_view;
      PatternLockView patternLockView = ViewBindings.findChildViewById(rootView, id);
      if (patternLockView == null) {
        break missingId;
      }

      id = R.id.pattern_login_change;
      AppCompatTextView patternLoginChange = ViewBindings.findChildViewById(rootView, id);
      if (patternLoginChange == null) {
        break missingId;
      }

      id = R.id.pattern_login_forget;
      AppCompatTextView patternLoginForget = ViewBindings.findChildViewById(rootView, id);
      if (patternLoginForget == null) {
        break missingId;
      }

      id = R.id.pattern_login_image;
      AppCompatImageView patternLoginImage = ViewBindings.findChildViewById(rootView, id);
      if (patternLoginImage == null) {
        break missingId;
      }

      id = R.id.pattern_login_tip;
      AppCompatTextView patternLoginTip = ViewBindings.findChildViewById(rootView, id);
      if (patternLoginTip == null) {
        break missingId;
      }

      // All eight lookups succeeded. The root is cast to ConstraintLayout, and a root of another
      // class fails with ClassCastException.
      return new FragmentPatternLoginBinding((ConstraintLayout) rootView, fingerprint,
          fingerprintLayout, fingerprintLogo, patternLockView, patternLoginChange,
          patternLoginForget, patternLoginImage, patternLoginTip);
    }
    // The resource name comes from the id left by the failed lookup, so the message always names
    // exactly one view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
