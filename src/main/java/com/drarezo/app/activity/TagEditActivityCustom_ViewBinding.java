/*
 * Connects the activity's content field to the RecyclerView with id content when bound, and sets
 * it to null when unbound.
 */
package com.drarezo.app.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.goertek.im.R;

import butterknife.internal.Utils;

public class TagEditActivityCustom_ViewBinding implements Unbinder {
  private TagEditActivityCustom target;

  @UiThread
  public TagEditActivityCustom_ViewBinding(TagEditActivityCustom target) {
    // Looks up views from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TagEditActivityCustom_ViewBinding(TagEditActivityCustom target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TagEditActivityCustom target = this.target;
    // A second unbind call throws, because the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
  }
}
