/*
 * Wires a ChooseWpsSendFragment to its inflated layout. The constructor puts the recycler list and
 * name label into the fragment's fields and hooks three buttons to the fragment's cancel, send and
 * send-online handlers. unbind reverses every step and may run only once, because a second call
 * finds target cleared and throws.
 */
package com.drarezo.start.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.goertek.im.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class ChooseWpsSendFragment_ViewBinding implements Unbinder {
  private ChooseWpsSendFragment target;

  private View cancelView;

  private View sendView;

  private View sendOnlineView;

  @UiThread
  public ChooseWpsSendFragment_ViewBinding(final ChooseWpsSendFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field when the id is absent or
    // has another type, so a layout change shows up here at bind time.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    View view;
    cancelView = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClickCancel'");
    // A debouncing listener drops repeat taps that come in quick succession, so a burst of taps
    // runs onClickCancel once.
    cancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send, "method 'onClickSend'");
    sendView = view ;
    sendView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickSend();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send_online, "method 'onClickSendOnLine'");
    sendOnlineView = view ;
    sendOnlineView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickSendOnLine();
      }
    });
  }

  @Override
  public void unbind() {
    ChooseWpsSendFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else means any later call fails the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.mName = null;

    // Each listener is removed before its view reference is dropped, so the views no longer reach
    // the fragment through the anonymous listener classes.
    cancelView.setOnClickListener(null);
    cancelView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    sendOnlineView.setOnClickListener(null);
    sendOnlineView = null;
  }
}
