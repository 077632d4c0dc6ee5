/*
 * Binds a MessageViewActivity to its layout: the constructor finds each view by id below a root
 * view and assigns it to the activity's fields. Views with a class given are cast to it, and the
 * rest are kept as plain View. It also hooks action_hide to hideDetailHeader through a debouncing
 * click listener. unbind clears the fields and that listener, and may run only once, since a
 * second call throws IllegalStateException. The one-argument form roots the lookup at the window's
 * decor view, so the activity's content view must already be set.
 */
package com.drarezo.mail.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.drarezo.mail.R;
import com.drarezo.mail.view.MultiAddressLayout;
import com.drarezo.mail.view.NonLockingScrollView;

public class MessageViewActivity_ViewBinding implements Unbinder {
  public MessageViewActivity target;

  /**
   * Holds the action_hide view so that unbind can detach its click listener.
   */
  public View view0;

  @UiThread
  public MessageViewActivity_ViewBinding(MessageViewActivity target) {
    // The decor view holds the whole window, so every id in the set content view can be found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageViewActivity_ViewBinding(final MessageViewActivity target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, when the id is absent under source. If a
    // layout change drops one of these views, the constructor fails instead of leaving a null
    // field.
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.stateFlagged = Utils.findRequiredViewAsType(source, R.id.state_flagged, "field 'stateFlagged'", ImageView.class);
    target.senderAddress = Utils.findRequiredViewAsType(source, R.id.sender_address, "field 'senderAddress'", MultiAddressLayout.class);
    // action_hide is both a field and a click target, so it is found once as a View, cast for the
    // field, and also kept in view0.
    View view = Utils.findRequiredView(source, R.id.action_hide, "field 'actionHide' and method 'hideDetailHeader'");
    target.actionHide = Utils.castView(view, R.id.action_hide, "field 'actionHide'", TextView.class);
    this.view0 = view;
    // The debouncing listener ignores a repeat tap that comes right after another, so
    // hideDetailHeader is not run twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hideDetailHeader();
      }
    });
    target.receiverAddress = Utils.findRequiredViewAsType(source, R.id.receiver_address, "field 'receiverAddress'", MultiAddressLayout.class);
    target.ccAddress = Utils.findRequiredViewAsType(source, R.id.cc_address, "field 'ccAddress'", MultiAddressLayout.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.attachment = Utils.findRequiredViewAsType(source, R.id.attachment, "field 'attachment'", TextView.class);
    // findRequiredView without a class does no cast, so any view type under this id is accepted;
    // the same holds for the other untyped lookups below.
    target.attachmentLayout = Utils.findRequiredView(source, R.id.view_attachment, "field 'attachmentLayout'");
    target.sender = Utils.findRequiredViewAsType(source, R.id.sender, "field 'sender'", TextView.class);
    target.receiver = Utils.findRequiredViewAsType(source, R.id.receiver, "field 'receiver'", TextView.class);
    target.actionMore = Utils.findRequiredViewAsType(source, R.id.action_more, "field 'actionMore'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.labelCopy = Utils.findRequiredViewAsType(source, R.id.label_copy, "field 'labelCopy'", TextView.class);
    target.simpleHeader = Utils.findRequiredView(source, R.id.simple_header, "field 'simpleHeader'");
    target.detailHeader = Utils.findRequiredView(source, R.id.detail_header, "field 'detailHeader'");
    target.container = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'container'", LinearLayout.class);
    target.nonLockingScrollView = Utils.findRequiredViewAsType(source, R.id.non_lock_sv, "field 'nonLockingScrollView'", NonLockingScrollView.class);
    target.unRead = Utils.findRequiredView(source, R.id.unread, "field 'unRead'");
    target.mail_switch_receiver = Utils.findRequiredView(source, R.id.mail_switch_receiver, "field 'mail_switch_receiver'");
    target.mail_switch_receiver_label = Utils.findRequiredView(source, R.id.mail_switch_receiver_label, "field 'mail_switch_receiver_label'");
    target.reply_text = Utils.findRequiredViewAsType(source, R.id.reply_text, "field 'reply_text'", TextView.class);
    target.forward_btn = Utils.findRequiredView(source, R.id.forward_btn, "field 'forward_btn'");
    target.bottom_edit_bar = Utils.findRequiredView(source, R.id.bottom_edit_bar, "field 'bottom_edit_bar'");
    target.reply_receivers = Utils.findRequiredViewAsType(source, R.id.reply_receivers, "field 'reply_receivers'", TextView.class);
    target.input_maximize_btn = Utils.findRequiredView(source, R.id.input_maximize_btn, "field 'input_maximize_btn'");
    target.et_replay_content = Utils.findRequiredViewAsType(source, R.id.et_replay_content, "field 'et_replay_content'", EditText.class);
    target.replay_send_btn = Utils.findRequiredView(source, R.id.replay_send_btn, "field 'replay_send_btn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the activity reachable after this.target is cleared. Clearing it first
    // makes a second unbind fail at the check below.
    MessageViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the views of the layout.
    target.appbar = null;
    target.stateFlagged = null;
    target.senderAddress = null;
    target.actionHide = null;
    target.receiverAddress = null;
    target.ccAddress = null;
    target.date = null;
    target.attachment = null;
    target.attachmentLayout = null;
    target.sender = null;
    target.receiver = null;
    target.actionMore = null;
    target.title = null;
    target.labelCopy = null;
    target.simpleHeader = null;
    target.detailHeader = null;
    target.container = null;
    target.nonLockingScrollView = null;
    target.unRead = null;
    target.mail_switch_receiver = null;
    target.mail_switch_receiver_label = null;
    target.reply_text = null;
    target.forward_btn = null;
    target.bottom_edit_bar = null;
    target.reply_receivers = null;
    target.input_maximize_btn = null;
    target.et_replay_content = null;
    target.replay_send_btn = null;

    // view0 was set by the constructor; removing its listener releases the inner class's reference
    // to the activity.
    view0.setOnClickListener(null);
    view0 = null;
  }
}
