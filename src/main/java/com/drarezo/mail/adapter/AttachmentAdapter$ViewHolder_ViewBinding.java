/*
 * Finds the icon, name, size, delete button, attachment container and preview image of an
 * attachment row in its inflated view and stores them in the ViewHolder's fields. unbind sets them
 * back to null. Every lookup is required, so a layout missing one of these ids fails in the
 * constructor rather than later during binding. unbind may run only once, and a second call throws
 * IllegalStateException.
 */
package com.drarezo.mail.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarezo.mail.R;

import butterknife.internal.Utils;

public class AttachmentAdapter$ViewHolder_ViewBinding implements Unbinder {
  public AttachmentAdapter.ViewHolder target;

  @UiThread
  public AttachmentAdapter$ViewHolder_ViewBinding(AttachmentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.size = Utils.findRequiredViewAsType(source, R.id.size, "field 'size'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageButton.class);
    // attachment is looked up as a plain View with no type check, since the adapter only changes
    // its background.
    target.attachment = Utils.findRequiredView(source, R.id.view_attachment, "field 'attachment'");
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttachmentAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
    target.size = null;
    target.delete = null;
    target.attachment = null;
    target.imageView = null;
  }
}
