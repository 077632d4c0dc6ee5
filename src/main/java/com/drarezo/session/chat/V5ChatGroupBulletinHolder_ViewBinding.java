/*
 * Fills and clears the four TextView fields of V5ChatGroupBulletinHolder. The constructor looks up
 * datetime, text, from and messageReadState under source and stores them in target. Each lookup
 * throws IllegalStateException, naming the quoted field, if the id is missing or the view is not a
 * TextView. unbind() sets all four fields back to null and may run only once.
 */
package com.drarezo.session.chat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.goertek.im.R;

import butterknife.internal.Utils;

public class V5ChatGroupBulletinHolder_ViewBinding implements Unbinder {
  private V5ChatGroupBulletinHolder target;

  @UiThread
  public V5ChatGroupBulletinHolder_ViewBinding(V5ChatGroupBulletinHolder target, View source) {
    this.target = target;

    target.datetime = Utils.findRequiredViewAsType(source, R.id.datetime, "field 'datetime'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, butterknife.R.id.text, "field 'text'", TextView.class);
    target.from = Utils.findRequiredViewAsType(source, R.id.from, "field 'from'", TextView.class);
    target.messageReadState = Utils.findRequiredViewAsType(source, R.id.message_read_state, "field 'messageReadState'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    V5ChatGroupBulletinHolder target = this.target;
    // A null target means unbind() already ran, so a second call throws here instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.datetime = null;
    target.text = null;
    target.from = null;
    target.messageReadState = null;
  }
}
