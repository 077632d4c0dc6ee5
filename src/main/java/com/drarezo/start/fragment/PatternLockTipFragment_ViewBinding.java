/*
 * Binds the fragment's two view fields from an inflated layout and clears them again. The
 * constructor looks both views up by id, and unbind nulls them.
 */
package com.drarezo.start.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.goertek.im.R;

import butterknife.internal.Utils;

public class PatternLockTipFragment_ViewBinding implements Unbinder {
	private PatternLockTipFragment target;

	@UiThread
	public PatternLockTipFragment_ViewBinding(PatternLockTipFragment target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is missing from the layout or the view has
		// another type.
		target.createBtn = Utils.findRequiredViewAsType(source, R.id.lock_tip_create, "field 'createBtn'", Button.class);
		target.cancelTV = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelTV'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		PatternLockTipFragment target = this.target;
		// Because target is cleared first, a second unbind call throws instead of silently doing
		// nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.createBtn = null;
		target.cancelTV = null;
	}
}
