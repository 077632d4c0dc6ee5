/*
 * Connects GroupQrCodeActivity's view fields to the views in its layout and clears them again on
 * unbind. The one-argument constructor looks the views up under the activity window's decor view.
 * Every lookup is required and fails with an exception naming the field if the id is missing or
 * the view has the wrong type.
 */
package com.drarezo.session.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.goertek.im.R;

import butterknife.internal.Utils;

public class GroupQrCodeActivity_ViewBinding implements Unbinder {
  private GroupQrCodeActivity target;

  @UiThread
  public GroupQrCodeActivity_ViewBinding(GroupQrCodeActivity target) {
    // Uses the decor view so that views anywhere in the content layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupQrCodeActivity_ViewBinding(GroupQrCodeActivity target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, com.goertek.im.R.id.name, "field 'name'", TextView.class);
    target.qrcode = Utils.findRequiredViewAsType(source, com.goertek.im.R.id.qrcode, "field 'qrcode'", ImageView.class);
    // The icon id is taken from a different R class than the other lookups, matching the field's
    // annotation.
    target.icon = Utils.findRequiredViewAsType(source, butterknife.R.id.icon, "field 'icon'", ImageView.class);
    target.viewQrCode = Utils.findRequiredView(source, com.goertek.im.R.id.view_qr_code, "field 'viewQrCode'");
    target.saveBtn = Utils.findRequiredView(source, com.goertek.im.R.id.save_btn, "field 'saveBtn'");
    target.shareBtn = Utils.findRequiredView(source, com.goertek.im.R.id.share_btn, "field 'shareBtn'");
    target.qrcodeArea = Utils.findRequiredView(source, com.goertek.im.R.id.qrcode_area, "field 'qrcodeArea'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupQrCodeActivity target = this.target;
    // unbind may run only once; a second call throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any later unbind call hits the check above.
    this.target = null;

    target.name = null;
    target.qrcode = null;
    target.icon = null;
    target.viewQrCode = null;
    target.saveBtn = null;
    target.shareBtn = null;
    target.qrcodeArea = null;
  }
}
