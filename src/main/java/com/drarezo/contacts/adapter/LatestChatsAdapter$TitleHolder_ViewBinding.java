/*
 * Sets a title row holder's title text and arrow view fields from its inflated row view, and nulls
 * them on unbind, which may run only once.
 */
package com.drarezo.contacts.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarezo.contacts.R;

import butterknife.internal.Utils;

public class LatestChatsAdapter$TitleHolder_ViewBinding implements Unbinder {
  private LatestChatsAdapter.TitleHolder target;

  @UiThread
  public LatestChatsAdapter$TitleHolder_ViewBinding(LatestChatsAdapter.TitleHolder target,
      View source) {
    this.target = target;

    // The title id comes from com.drarezo.contacts.R, while the arrow id below is read from
    // com.goertek.im.R.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The arrow is bound as a plain View; the holder only hides it.
    target.arrow = Utils.findRequiredView(source, com.goertek.im.R.id.arrow, "field 'arrow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LatestChatsAdapter.TitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.arrow = null;
  }
}
