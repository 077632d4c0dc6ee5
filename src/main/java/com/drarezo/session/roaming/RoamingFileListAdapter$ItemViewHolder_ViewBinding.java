/*
 * Fills the nine view fields of a RoamingFileListAdapter.ItemViewHolder from its row view, and
 * clears them on unbind. Each lookup goes through ButterKnife's Utils and fails at construction
 * when an id is missing or the view has the wrong type. Only surface is bound as a plain View. The
 * target is dropped on the first unbind, and a second call throws.
 */
package com.drarezo.session.roaming;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.daimajia.swipe.SwipeLayout;
import com.goertek.im.R;
import com.drarezo.widget.SwipeOptionLayout;

import butterknife.internal.Utils;

public class RoamingFileListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private RoamingFileListAdapter.ItemViewHolder target;

  @UiThread
  public RoamingFileListAdapter$ItemViewHolder_ViewBinding(RoamingFileListAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.sender = Utils.findRequiredViewAsType(source, R.id.sender, "field 'sender'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    // The icon id comes from butterknife.R rather than the app's R, the same id the holder's
    // @BindView uses, so the row layout must contain a view with that id.
    target.icon = Utils.findRequiredViewAsType(source, butterknife.R.id.icon, "field 'icon'", ImageView.class);
    target.fileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'fileName'", TextView.class);
    target.fileSize = Utils.findRequiredViewAsType(source, R.id.file_size, "field 'fileSize'", TextView.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.delete_btn, "field 'deleteBtn'", TextView.class);
    target.optionLayout = Utils.findRequiredViewAsType(source, R.id.option_layout, "field 'optionLayout'", SwipeOptionLayout.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
    // surface is the row's clickable front view; no type check is done, so any View type works.
    target.surface = Utils.findRequiredView(source, R.id.surface, "field 'surface'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RoamingFileListAdapter.ItemViewHolder target = this.target;
    // The target is read and cleared first, so a second unbind throws instead of nulling fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sender = null;
    target.date = null;
    target.icon = null;
    target.fileName = null;
    target.fileSize = null;
    target.deleteBtn = null;
    target.optionLayout = null;
    target.swipeLayout = null;
    target.surface = null;
  }
}
