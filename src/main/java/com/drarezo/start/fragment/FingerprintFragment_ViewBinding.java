/*
 * Connects FingerprintFragment's four annotated views (avatar, fingerprint logo, tips text and
 * other-login text) to the inflated layout and nulls them on unbind. Each lookup throws if its id
 * is missing or the view has the wrong class. unbind may run only once; after that it throws
 * because the bindings are cleared.
 */
package com.drarezo.start.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.goertek.im.R;

import butterknife.internal.Utils;

public class FingerprintFragment_ViewBinding implements Unbinder {
  private FingerprintFragment target;

  @UiThread
  public FingerprintFragment_ViewBinding(FingerprintFragment target, View source) {
    this.target = target;

    target.headIV = Utils.findRequiredViewAsType(source, R.id.iv_unlock_head, "field 'headIV'", ImageView.class);
    // The logo view must be an AppCompatImageView to match the field type.
    target.fingerLogoIV = Utils.findRequiredViewAsType(source, R.id.iv_finger_logo, "field 'fingerLogoIV'", AppCompatImageView.class);
    target.tipsTV = Utils.findRequiredViewAsType(source, R.id.tv_finger_unlock_tips, "field 'tipsTV'", TextView.class);
    target.otherIV = Utils.findRequiredViewAsType(source, R.id.tv_other_login, "field 'otherIV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FingerprintFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind these fields are null again, the same state as before binding.
    target.headIV = null;
    target.fingerLogoIV = null;
    target.tipsTV = null;
    target.otherIV = null;
  }
}
