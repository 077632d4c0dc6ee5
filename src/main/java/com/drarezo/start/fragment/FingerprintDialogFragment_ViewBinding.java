/*
 * Binds FingerprintDialogFragment's tip TextView from the dialog layout and clears it on unbind. A
 * second unbind throws because target is already null.
 */
package com.drarezo.start.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.goertek.im.R;

import butterknife.internal.Utils;

public class FingerprintDialogFragment_ViewBinding implements Unbinder {
  private FingerprintDialogFragment target;

  @UiThread
  public FingerprintDialogFragment_ViewBinding(FingerprintDialogFragment target, View source) {
    this.target = target;

    // Throws if the layout has no fingerprint_text view or that view is not a TextView.
    target.authTipTV = Utils.findRequiredViewAsType(source, R.id.fingerprint_text, "field 'authTipTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FingerprintDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.authTipTV = null;
  }
}
