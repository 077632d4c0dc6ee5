/*
 * Binds the four view fields of GroupBulletinActivity by id from a root view, and unbind clears
 * them again.
 */
package com.drarezo.session.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.goertek.im.R;

import butterknife.internal.Utils;

public class GroupBulletinActivity_ViewBinding implements Unbinder {
  private GroupBulletinActivity target;

  @UiThread
  public GroupBulletinActivity_ViewBinding(GroupBulletinActivity target) {
    // With no source given, the lookup root is the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupBulletinActivity_ViewBinding(GroupBulletinActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is missing or the view has
    // another type.
    target.inputET = Utils.findRequiredViewAsType(source, R.id.input, "field 'inputET'", EditText.class);
    target.numTV = Utils.findRequiredViewAsType(source, R.id.word_number, "field 'numTV'", TextView.class);
    target.dateTV = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateTV'", AppCompatTextView.class);
    target.deleteTV = Utils.findRequiredViewAsType(source, R.id.delete, "field 'deleteTV'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupBulletinActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputET = null;
    target.numTV = null;
    target.dateTV = null;
    target.deleteTV = null;
  }
}
