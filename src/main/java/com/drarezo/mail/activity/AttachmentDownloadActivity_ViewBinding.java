/*
 * Binds the nine views of AttachmentDownloadActivity from the window decor view or a given root,
 * and unbind nulls all of them and refuses a second call. The copy button that the activity uses
 * is not among them; it is found by id at run time.
 */
package com.drarezo.mail.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarezo.mail.R;

import butterknife.internal.Utils;

public class AttachmentDownloadActivity_ViewBinding implements Unbinder {
  public AttachmentDownloadActivity target;

  @UiThread
  public AttachmentDownloadActivity_ViewBinding(AttachmentDownloadActivity target) {
    // Uses the whole window tree, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AttachmentDownloadActivity_ViewBinding(AttachmentDownloadActivity target, View source) {
    this.target = target;

    // Each typed lookup throws IllegalStateException naming the field if the id is missing or the
    // view is of another class.
    target.chat_file_image = Utils.findRequiredViewAsType(source, R.id.chat_file_image, "field 'chat_file_image'", ImageView.class);
    target.chat_file_name = Utils.findRequiredViewAsType(source, R.id.chat_file_name, "field 'chat_file_name'", TextView.class);
    target.sender = Utils.findRequiredViewAsType(source, R.id.sender, "field 'sender'", TextView.class);
    target.chat_file_process_layout = Utils.findRequiredViewAsType(source, R.id.chat_file_process_layout, "field 'chat_file_process_layout'", RelativeLayout.class);
    target.chat_file_downloading = Utils.findRequiredViewAsType(source, R.id.chat_file_downloading, "field 'chat_file_downloading'", TextView.class);
    target.chat_file_process = Utils.findRequiredViewAsType(source, R.id.chat_file_process, "field 'chat_file_process'", ProgressBar.class);
    target.btn_download = Utils.findRequiredViewAsType(source, R.id.btn_download, "field 'btn_download'", Button.class);
    // retry and cancel are bound as plain Views, so any view type fits those ids.
    target.chat_file_retry = Utils.findRequiredView(source, R.id.chat_file_retry, "field 'chat_file_retry'");
    target.chat_file_cancel = Utils.findRequiredView(source, R.id.chat_file_cancel, "field 'chat_file_cancel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AttachmentDownloadActivity target = this.target;
    // Throws on a second call rather than ignoring it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the binding no longer refers to the activity.
    this.target = null;

    target.chat_file_image = null;
    target.chat_file_name = null;
    target.sender = null;
    target.chat_file_process_layout = null;
    target.chat_file_downloading = null;
    target.chat_file_process = null;
    target.btn_download = null;
    target.chat_file_retry = null;
    target.chat_file_cancel = null;
  }
}
