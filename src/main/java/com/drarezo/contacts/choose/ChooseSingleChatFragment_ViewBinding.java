/*
 * Assigns the fragment's index_list and search_view from the inflated view by id and type when
 * constructed, and unbind sets both back to null. findRequiredViewAsType throws if a view is
 * missing or has another type.
 */
package com.drarezo.contacts.choose;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.drarezo.widget.McSearchView;

import butterknife.internal.Utils;

public class ChooseSingleChatFragment_ViewBinding implements Unbinder {
  private ChooseSingleChatFragment target;

  @UiThread
  public ChooseSingleChatFragment_ViewBinding(ChooseSingleChatFragment target, View source) {
    this.target = target;

    target.index_list = Utils.findRequiredViewAsType(source, R.id.index_list, "field 'index_list'", RecyclerView.class);
    target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", McSearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseSingleChatFragment target = this.target;
    // A second unbind call fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.index_list = null;
    target.search_view = null;
  }
}
