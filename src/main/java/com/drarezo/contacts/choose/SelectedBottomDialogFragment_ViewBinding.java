/*
 * Connects the views of SelectedBottomDialogFragment to its fields by resource id inside the given
 * root view, and clears those fields again on unbind.
 */
package com.drarezo.contacts.choose;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.goertek.im.R;

public class SelectedBottomDialogFragment_ViewBinding implements Unbinder {
  private SelectedBottomDialogFragment target;

  @UiThread
  public SelectedBottomDialogFragment_ViewBinding(SelectedBottomDialogFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source, and the quoted field name goes into
    // that error message. The list, button and image view are cast to their declared types, while
    // scaleBtn and clearBtn stay plain Views.
    target.selectedList = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.selected_list, "field 'selectedList'", RecyclerView.class);
    target.okBtn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", Button.class);
    target.appCompatImageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.appCompatImageView, "field 'appCompatImageView'", ImageView.class);
    target.scaleBtn = butterknife.internal.Utils.findRequiredView(source, R.id.scale_button, "field 'scaleBtn'");
    target.clearBtn = butterknife.internal.Utils.findRequiredView(source, R.id.clear_btn, "field 'clearBtn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectedBottomDialogFragment target = this.target;
    // Unbind works once. The target reference is dropped before the fields are nulled, so a second
    // call fails here instead of touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectedList = null;
    target.okBtn = null;
    target.appCompatImageView = null;
    target.scaleBtn = null;
    target.clearBtn = null;
  }
}
