/*
 * Binds RoamingDateActivity's calendar picker and weekday header row from a view by id, and nulls
 * both fields on unbind. Lookups fail at construction if a view is missing or has the wrong type.
 * A second unbind throws because the target is already cleared.
 */
package com.drarezo.session.roaming;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.squareup.timessquare.CalendarPickerView;

import butterknife.internal.Utils;

public class RoamingDateActivity_ViewBinding implements Unbinder {
  private RoamingDateActivity target;

  @UiThread
  public RoamingDateActivity_ViewBinding(RoamingDateActivity target) {
    // Binding from the window's decor view needs setContentView to have run, or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoamingDateActivity_ViewBinding(RoamingDateActivity target, View source) {
    this.target = target;

    target.datePickerView = Utils.findRequiredViewAsType(source, R.id.date_picker_view, "field 'datePickerView'", CalendarPickerView.class);
    target.dayNamesHeaderRow = Utils.findRequiredViewAsType(source, R.id.day_names_header_row, "field 'dayNamesHeaderRow'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoamingDateActivity target = this.target;
    // A null target means unbind already ran, so a repeat call throws instead of acting twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.datePickerView = null;
    target.dayNamesHeaderRow = null;
  }
}
