/*
 * Connects a MessageSearch to its layout: the constructor looks up each view by id under a root
 * view and stores it in the activity's public fields. It also wires the btn_cancel and
 * icon_description views to cancel() and clear() through debouncing click listeners. unbind undoes
 * this and may run only once, since a second call throws IllegalStateException. The one-argument
 * constructor uses the window's decor view as the root, so setContentView must already have run.
 */
package com.drarezo.mail.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;
import com.drarezo.mail.R;

public class MessageSearch_ViewBinding implements Unbinder {
  public MessageSearch target;

  /**
   * Kept so unbind can detach the icon_description listener; view1 does the same for btn_cancel.
   */
  public View view0;

  public View view1;

  @UiThread
  public MessageSearch_ViewBinding(MessageSearch target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageSearch_ViewBinding(final MessageSearch target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or has the wrong type; the quoted text
    // names the field in that error.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.search, "field 'searchText'", EditText.class);
    target.historyLayout = Utils.findRequiredViewAsType(source, R.id.history_layout, "field 'historyLayout'", ConstraintLayout.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    // This view is both a field and a click target, so it is found once as a View and then cast.
    View view = Utils.findRequiredView(source, R.id.icon_description, "field 'iconDescription' and method 'clear'");
    target.iconDescription = Utils.castView(view, R.id.icon_description, "field 'iconDescription'", TextView.class);
    view0 = view;
    // The debouncing listener drops a repeat click that comes right after another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clear();
      }
    });
    target.historyList = Utils.findRequiredViewAsType(source, R.id.history_list, "field 'historyList'", FlexboxLayout.class);
    target.historyGroup = Utils.findRequiredViewAsType(source, R.id.history_group, "field 'historyGroup'", Group.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mCancel' and method 'cancel'");
    target.mCancel = Utils.castView(view, R.id.btn_cancel, "field 'mCancel'", TextView.class);
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    target.ivClear = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageSearch target = this.target;
    // Clearing target before the fields makes any later call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.viewpager = null;
    target.searchText = null;
    target.historyLayout = null;
    target.label = null;
    target.iconDescription = null;
    target.historyList = null;
    target.historyGroup = null;
    target.mCancel = null;
    target.ivClear = null;

    // Removing the listeners drops their references to the activity.
    view0.setOnClickListener(null);
    view0 = null;
    view1.setOnClickListener(null);
    view1 = null;
  }
}
