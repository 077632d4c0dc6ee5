/*
 * Binds a title row holder's text view and arrow view from its root view, and clears both again on
 * unbind. The arrow is looked up as a plain View with no cast, and a second unbind throws
 * IllegalStateException because the holder reference is already null.
 */
package com.drarezo.contacts.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarezo.contacts.R;

public class SpecialContactsAdapter$TitleHolder_ViewBinding implements Unbinder {
  private SpecialContactsAdapter.TitleHolder target;

  @UiThread
  public SpecialContactsAdapter$TitleHolder_ViewBinding(SpecialContactsAdapter.TitleHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The arrow id is taken from a different R class than the title id.
    target.arrow = Utils.findRequiredView(source, com.goertek.im.R.id.arrow, "field 'arrow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialContactsAdapter.TitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.arrow = null;
  }
}
