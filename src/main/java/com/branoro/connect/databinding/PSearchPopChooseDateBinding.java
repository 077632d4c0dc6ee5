/*
 * Wraps the p_search_pop_choose_date layout so callers reach its thirteen named children through
 * typed final fields instead of repeated ID lookups. These children are a check box, a calendar
 * view, images, start and end layouts, and text views. Control runs from inflate to bind to the
 * constructor. inflate builds the view tree, and bind finds every required child under the root
 * and either hands them all to the constructor or throws, naming the first ID it could not find.
 * Once an instance exists no field is null, and the object holds no other state.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.haibin.calendarview.CalendarView;
import com.branoro.connect.R;

public final class PSearchPopChooseDateBinding implements ViewBinding {
  /**
   * Top view of the layout. bind casts it to LinearLayout, so a root of any other type fails there
   * with a ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView beginTimeText;

  @NonNull
  public final TextView cancelLeftText;

  @NonNull
  public final TextView confirmRightText;

  @NonNull
  public final CalendarView datePickerView;

  @NonNull
  public final TextView dateMonthText;

  @NonNull
  public final ImageView dividerImage;

  @NonNull
  public final TextView endTimeText;

  @NonNull
  public final LinearLayout endLayout;

  @NonNull
  public final ImageView arrowLeftImage;

  @NonNull
  public final ImageView arrowRightImage;

  @NonNull
  public final LinearLayout startLayout;

  @NonNull
  public final CheckBox unlimitedCheckBox;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters come grouped by type, in a different order from the fields. Many of them are
   * TextView or ImageView, so swapping two of the same type still compiles; callers must match the
   * parameter order exactly, as bind does.
   */
  public PSearchPopChooseDateBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox unlimitedCheckBox, @NonNull CalendarView datePickerView,
      @NonNull ImageView arrowLeftImage, @NonNull ImageView arrowRightImage,
      @NonNull ImageView dividerImage, @NonNull LinearLayout endLayout,
      @NonNull LinearLayout startLayout, @NonNull TextView beginTimeText,
      @NonNull TextView cancelLeftText, @NonNull TextView confirmRightText,
      @NonNull TextView dateMonthText, @NonNull TextView endTimeText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.beginTimeText = beginTimeText;
    this.cancelLeftText = cancelLeftText;
    this.confirmRightText = confirmRightText;
    this.datePickerView = datePickerView;
    this.dateMonthText = dateMonthText;
    this.dividerImage = dividerImage;
    this.endTimeText = endTimeText;
    this.endLayout = endLayout;
    this.arrowLeftImage = arrowLeftImage;
    this.arrowRightImage = arrowRightImage;
    this.startLayout = startLayout;
    this.unlimitedCheckBox = unlimitedCheckBox;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout params on the XML root are not resolved against any
   * container, and the result is left detached.
   */
  @NonNull
  public static PSearchPopChooseDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSearchPopChooseDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root's layout params are generated for it; attachToRoot is
    // false and attaching is done by hand below. parent must therefore be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.p_search_pop_choose_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Does not inflate; rootView must already be the inflated p_search_pop_choose_date tree.
   */
  @NonNull
  public static PSearchPopChooseDateBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block is a shared exit. Each step stores its ID in id before searching, so a
    // break leaves id naming the missing view for the code after the block.
    missingId: {
      id = R.id.cb_unlimite;
      CheckBox unlimitedCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (unlimitedCheckBox == null) {
        break missingId;
      }

      id = R.id.date_picker_view;
      CalendarView datePickerView = ViewBindings.findChildViewById(rootView, id);
      if (datePickerView == null) {
        break missingId;
      }

      id = R.id.im_arrow_left;
      ImageView arrowLeftImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowLeftImage == null) {
        break missingId;
      }

      id = R.id.im_arrow_right;
      ImageView arrowRightImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowRightImage == null) {
        break missingId;
      }

      id = R.id.im_divide;
      ImageView dividerImage = ViewBindings.findChildViewById(rootView, id);
      if (dividerImage == null) {
        break missingId;
      }

      id = R.id.layout_end;
      LinearLayout endLayout = ViewBindings.findChildViewById(rootView, id);
      if (endLayout == null) {
        break missingId;
      }

      id = R.id.layout_start;
      LinearLayout startLayout = ViewBindings.findChildViewById(rootView, id);
      if (startLayout == null) {
        break missingId;
      }

      id = R.id.tv_begin_time;
      TextView beginTimeText = ViewBindings.findChildViewById(rootView, id);
      if (beginTimeText == null) {
        break missingId;
      }

      id = R.id.tv_cancel_left;
      TextView cancelLeftText = ViewBindings.findChildViewById(rootView, id);
      if (cancelLeftText == null) {
        break missingId;
      }

      id = R.id.tv_confirm_right;
      TextView confirmRightText = ViewBindings.findChildViewById(rootView, id);
      if (confirmRightText == null) {
        break missingId;
      }

      id = R.id.tv_date_month;
      TextView dateMonthText = ViewBindings.findChildViewById(rootView, id);
      if (dateMonthText == null) {
        break missingId;
      }

      id = R.id.tv_end_time;
      TextView endTimeText = ViewBindings.findChildViewById(rootView, id);
      if (endTimeText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded, so every argument is non-null.
      return new PSearchPopChooseDateBinding((LinearLayout) rootView, unlimitedCheckBox,
          datePickerView, arrowLeftImage, arrowRightImage, dividerImage, endLayout, startLayout,
          beginTimeText, cancelLeftText, confirmRightText, dateMonthText, endTimeText,
          titleText);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message. Only
    // the first missing view in lookup order is named: with both im_divide and tv_title absent,
    // the message names im_divide.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
