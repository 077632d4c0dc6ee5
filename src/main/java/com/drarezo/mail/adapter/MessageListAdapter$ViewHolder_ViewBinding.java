/*
 * Sets each view field of a MessageListAdapter.ViewHolder to the child of the item view with the
 * matching id, and sets them back to null on unbind. The constructor fills every field at once.
 * unbind can run only once per instance; a second call throws.
 */
package com.drarezo.mail.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.daimajia.swipe.SwipeLayout;
import com.drarezo.mail.R;
import com.drarezo.mail.view.AlphabetImageView;

import butterknife.internal.Utils;

public class MessageListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder whose fields were filled. It is null once unbind has run, and unbind checks
   * this to detect a repeated call.
   */
  public MessageListAdapter.ViewHolder target;

  @UiThread
  public MessageListAdapter$ViewHolder_ViewBinding(MessageListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each field is looked up in source by its R.id id. The quoted text names the field being
    // bound.
    target.containerView = Utils.findRequiredView(source, R.id.lay_root, "field 'containerView'");
    // The AsType variant also checks that the found view is of the given class, so a wrong widget
    // type in the layout fails here too.
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", AlphabetImageView.class);
    target.unread = Utils.findRequiredView(source, R.id.unread, "field 'unread'");
    target.sender = Utils.findRequiredViewAsType(source, R.id.sender, "field 'sender'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.attachment = Utils.findRequiredViewAsType(source, R.id.attachment, "field 'attachment'", AppCompatImageView.class);
    target.flag = Utils.findRequiredViewAsType(source, R.id.flag, "field 'flag'", AppCompatImageView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", TextView.class);
    target.actionContainer = Utils.findRequiredView(source, R.id.action_container, "field 'actionContainer'");
    target.readButton = Utils.findRequiredViewAsType(source, R.id.action_read, "field 'readButton'", AppCompatTextView.class);
    target.flagButton = Utils.findRequiredViewAsType(source, R.id.action_flag, "field 'flagButton'", AppCompatTextView.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.action_delete, "field 'deleteButton'", AppCompatTextView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipeLayout'", SwipeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageListAdapter.ViewHolder target = this.target;
    // The reference is cleared before the fields, so any later unbind on this instance reaches the
    // throw above instead of touching the holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the views; after this, any code that
    // reads these fields gets null.
    target.containerView = null;
    target.checkbox = null;
    target.headImg = null;
    target.unread = null;
    target.sender = null;
    target.title = null;
    target.attachment = null;
    target.flag = null;
    target.date = null;
    target.body = null;
    target.actionContainer = null;
    target.readButton = null;
    target.flagButton = null;
    target.deleteButton = null;
    target.swipeLayout = null;
  }
}
