/*
 * Binds MyStateActivity's annotated fields to views found under a root view and wires its four
 * preset buttons to clickStateWork. The constructor must run after the activity's content view is
 * set. unbind reverses everything: it nulls the fields, detaches the listeners and marks the
 * binding as cleared, so it can succeed only once.
 */
package com.drarezo.me.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.goertek.im.R;
import com.drarezo.session.widget.ChatEditText;
import com.drarezo.widget.McButton;

public class MyStateActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; a second unbind call uses this to detect the repeat.
   */
  private MyStateActivity target;

  /**
   * view7f0a1685 and the three fields after it keep the button views so unbind can remove their
   * click listeners.
   */
  private View view7f0a1685;

  private View view7f0a167b;

  private View view7f0a1684;

  private View view7f0a167e;

  @UiThread
  public MyStateActivity_ViewBinding(MyStateActivity target) {
    // Uses the window's decor view as the search root, so it must be called after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyStateActivity_ViewBinding(final MyStateActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the id is missing or the
    // view has another type.
    target.chatEditText = Utils.findRequiredViewAsType(source, R.id.state_input, "field 'chatEditText'", ChatEditText.class);
    target.stateSizeTV = Utils.findRequiredViewAsType(source, R.id.state_size, "field 'stateSizeTV'", AppCompatTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.state_work, "field 'state_work' and method 'clickStateWork'");
    target.state_work = Utils.castView(view, R.id.state_work, "field 'state_work'", McButton.class);
    view7f0a1685 = view;
    // The debouncing listener drops a rapid repeat click before it reaches clickStateWork.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStateWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.state_business, "field 'state_business' and method 'clickStateWork'");
    target.state_business = Utils.castView(view, R.id.state_business, "field 'state_business'", McButton.class);
    view7f0a167b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStateWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.state_vacation, "field 'state_vacation' and method 'clickStateWork'");
    target.state_vacation = Utils.castView(view, R.id.state_vacation, "field 'state_vacation'", McButton.class);
    view7f0a1684 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStateWork(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.state_meet, "field 'state_meet' and method 'clickStateWork'");
    target.state_meet = Utils.castView(view, R.id.state_meet, "field 'state_meet'", McButton.class);
    view7f0a167e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStateWork(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyStateActivity target = this.target;
    // A second call fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatEditText = null;
    target.stateSizeTV = null;
    target.state_work = null;
    target.state_business = null;
    target.state_vacation = null;
    target.state_meet = null;

    // Detaching the listeners keeps the buttons from calling back into the activity after its
    // fields are cleared.
    view7f0a1685.setOnClickListener(null);
    view7f0a1685 = null;
    view7f0a167b.setOnClickListener(null);
    view7f0a167b = null;
    view7f0a1684.setOnClickListener(null);
    view7f0a1684 = null;
    view7f0a167e.setOnClickListener(null);
    view7f0a167e = null;
  }
}
