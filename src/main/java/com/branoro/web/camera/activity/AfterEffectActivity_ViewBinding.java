/*
 * Binds three of AfterEffectActivity's view fields, the palette group, palette icon and picture,
 * by id, and clears them again on unbind. The one-argument constructor searches the window's decor
 * view. findRequiredViewAsType fails if a view is missing or has the wrong type.
 */
package com.branoro.web.camera.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.goertek.im.R;

public class AfterEffectActivity_ViewBinding implements Unbinder {
  private AfterEffectActivity target;

  @UiThread
  public AfterEffectActivity_ViewBinding(AfterEffectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AfterEffectActivity_ViewBinding(AfterEffectActivity target, View source) {
    this.target = target;

    target.rg_palette = Utils.findRequiredViewAsType(source, R.id.rg_palette, "field 'rg_palette'", RadioGroup.class);
    target.iv_palette_paint = Utils.findRequiredViewAsType(source, R.id.iv_palette_paint, "field 'iv_palette_paint'", ImageView.class);
    target.iv_origin_pic = Utils.findRequiredViewAsType(source, R.id.iv_origin_pic, "field 'iv_origin_pic'", ImageView.class);
  }

  /**
   * Clears target before nulling the fields, so a second unbind throws IllegalStateException
   * instead of running twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    AfterEffectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rg_palette = null;
    target.iv_palette_paint = null;
    target.iv_origin_pic = null;
  }
}
