/*
 * Connects each view field of ChatFileActivity to its layout view by id, and clears those fields
 * again when unbound. The one-argument constructor searches the activity window's decor view. The
 * retry and cancel views are bound as plain View, while the other seven fields are looked up with
 * their declared widget types. unbind drops the activity reference first, so a second call throws.
 */
package com.drarezo.session.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.goertek.im.R;

import butterknife.internal.Utils;

public class ChatFileActivity_ViewBinding implements Unbinder {
  private ChatFileActivity target;

  @UiThread
  public ChatFileActivity_ViewBinding(ChatFileActivity target) {
    // Delegates to the two-argument constructor, using the whole window as the search root, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatFileActivity_ViewBinding(ChatFileActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field when the id is missing or
    // the view has a different type, so layout mismatches surface at bind time.
    target.fileIconIv = Utils.findRequiredViewAsType(source, R.id.chat_file_image, "field 'fileIconIv'", ImageView.class);
    target.fileNameTv = Utils.findRequiredViewAsType(source, R.id.chat_file_name, "field 'fileNameTv'", TextView.class);
    target.senderTv = Utils.findRequiredViewAsType(source, R.id.sender, "field 'senderTv'", TextView.class);
    target.fileProcessLayout = Utils.findRequiredViewAsType(source, R.id.chat_file_process_layout, "field 'fileProcessLayout'", RelativeLayout.class);
    target.fileDownloadingTv = Utils.findRequiredViewAsType(source, R.id.chat_file_downloading, "field 'fileDownloadingTv'", TextView.class);
    target.fileProcessBar = Utils.findRequiredViewAsType(source, R.id.chat_file_process, "field 'fileProcessBar'", ProgressBar.class);
    target.fileDownloadBtn = Utils.findRequiredViewAsType(source, R.id.btn_download, "field 'fileDownloadBtn'", Button.class);
    target.fileRetryBtn = Utils.findRequiredView(source, R.id.chat_file_retry, "field 'fileRetryBtn'");
    target.fileCancelBtn = Utils.findRequiredView(source, R.id.chat_file_cancel, "field 'fileCancelBtn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFileActivity target = this.target;
    // Guards against double unbinding; after this check the activity reference is cleared before
    // the fields so this binding no longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileIconIv = null;
    target.fileNameTv = null;
    target.senderTv = null;
    target.fileProcessLayout = null;
    target.fileDownloadingTv = null;
    target.fileProcessBar = null;
    target.fileDownloadBtn = null;
    target.fileRetryBtn = null;
    target.fileCancelBtn = null;
  }
}
