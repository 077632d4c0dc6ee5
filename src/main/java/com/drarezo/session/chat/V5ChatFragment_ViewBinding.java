/*
 * Binds the view fields of V5ChatFragment and releases them again. The constructor looks up seven
 * views under source and stores them in target's fields, and unbind() sets the same fields back to
 * null. Each Utils lookup throws IllegalStateException, naming the quoted field, if the id is
 * missing or the view has the wrong type. unbind() may run only once, since it clears the stored
 * target.
 */
package com.drarezo.session.chat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.goertek.im.R;

import butterknife.internal.Utils;

public class V5ChatFragment_ViewBinding implements Unbinder {
  private V5ChatFragment target;

  @UiThread
  public V5ChatFragment_ViewBinding(V5ChatFragment target, View source) {
    this.target = target;

    target.chatListView = Utils.findRequiredViewAsType(source, R.id.chat_list_view, "field 'chatListView'", RecyclerView.class);
    target.chatUnreadTv = Utils.findRequiredViewAsType(source, R.id.chat_unread_tv, "field 'chatUnreadTv'", TextView.class);
    target.chatUnreadLayout = Utils.findRequiredView(source, R.id.chat_unread_layout, "field 'chatUnreadLayout'");
    target.chatTipsLayout = Utils.findRequiredView(source, R.id.chat_tips_layout, "field 'chatTipsLayout'");
    target.chatNewMsgTv = Utils.findRequiredViewAsType(source, R.id.chat_new_msg_tv, "field 'chatNewMsgTv'", TextView.class);
    target.chatNewMsgLayout = Utils.findRequiredView(source, R.id.chat_new_msg_layout, "field 'chatNewMsgLayout'");
    target.chatLayout = Utils.findRequiredViewAsType(source, R.id.chat_layout, "field 'chatLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    V5ChatFragment target = this.target;
    // target doubles as the "already unbound" flag, so a second call to unbind() fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding holds no fragment
    // reference after it is unbound.
    this.target = null;

    target.chatListView = null;
    target.chatUnreadTv = null;
    target.chatUnreadLayout = null;
    target.chatTipsLayout = null;
    target.chatNewMsgTv = null;
    target.chatNewMsgLayout = null;
    target.chatLayout = null;
  }
}
