/*
 * Points the title text field of a search category header row at the view with the title id, and
 * clears it on unbind; a second unbind throws because the target is already null.
 */
package com.drarezo.search.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.goertek.im.R;
import butterknife.Unbinder;

import butterknife.internal.Utils;

/**
 * Binds only title.
 */
public class BaseSearchAdapter$TitleHolder_ViewBinding implements Unbinder {
  private BaseSearchAdapter.TitleHolder target;

  @UiThread
  public BaseSearchAdapter$TitleHolder_ViewBinding(BaseSearchAdapter.TitleHolder target,
      View source) {
    this.target = target;

    // Throws if the header view has no title view or it is not a TextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSearchAdapter.TitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
