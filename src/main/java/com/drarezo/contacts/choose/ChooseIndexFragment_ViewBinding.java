/*
 * Generated ButterKnife binding that sets the fragment's indexList from the source view and clears
 * it on unbind; a second unbind throws IllegalStateException.
 */
package com.drarezo.contacts.choose;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.goertek.im.R;

public class ChooseIndexFragment_ViewBinding implements Unbinder {
  private ChooseIndexFragment target;

  @UiThread
  public ChooseIndexFragment_ViewBinding(ChooseIndexFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or that view is not a RecyclerView.
    target.indexList = Utils.findRequiredViewAsType(source, R.id.index_list, "field 'indexList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseIndexFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indexList = null;
  }
}
