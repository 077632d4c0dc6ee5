/*
 * Binds MultiLanguageFragment's recycler list and title label, and wires the cancel view to
 * onClickCancel through a debouncing listener. unbind removes the listener and clears the fields,
 * and a second call throws.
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

public final class MultiLanguageFragment_ViewBinding implements Unbinder {
  private MultiLanguageFragment target;

  private View cancelView;

  @UiThread
  public MultiLanguageFragment_ViewBinding(final MultiLanguageFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    // The title id comes from butterknife's R class rather than the app's, so the layout must use
    // that id for this lookup to succeed.
    target.mTitle = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'mTitle'", TextView.class);
    cancelView = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClickCancel'");
    cancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickCancel();
      }
    });
  }

  @Override
  public void unbind() {
    MultiLanguageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTitle = null;

    // Removing the listener drops the view's reference to the fragment before the view itself is
    // released.
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
