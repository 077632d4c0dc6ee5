/*
 * A popup lets the user pick a begin day and an end day on a month calendar, then passes both as
 * epoch milliseconds to a listener on confirm. onViewCreated binds the views, wires cancel and
 * confirm, then sets up the start/end tabs and the calendar. Each calendar tap fills whichever tab
 * is active according to isChooseEnd. Picking a start stores its midnight and moves to the end
 * tab, and picking an end stores its last millisecond. A checkbox on the start tab resets the
 * begin bound to 0.
 */
package com.drarezo.search.popupwindows;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.goertek.im.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.drarezo.util.ToastUtils;

import dateformat.DateFormatUtils;

import razerdp.basepopup.BasePopupWindow;

public class ChooseDatePop extends BasePopupWindow {
    /**
     * Both bounds are epoch milliseconds in the device time zone, and 0 means unset; confirm
     * accepts a begin of 0 but never an end of 0.
     */
    private Long endTime = 0L;
    private Long beginTime = 0L;
    private TextView tv_cancel_left;
    private TextView tv_confirm_right;
    private TextView tv_begin_time;
    private TextView tv_end_time;
    private TextView tv_date_month;
    private ImageView im_arrow_left;
    private ImageView im_arrow_right;
    private CheckBox cb_unlimite;
    private CalendarView date_picker_view;
    private OnPopClickListener onPopClickListener = null;
    /**
     * True while the end tab is active, so the next calendar tap sets endTime instead of
     * beginTime; only the two tab click listeners change it.
     */
    private boolean isChooseEnd = false;
    private boolean isFirst = true;
    private LinearLayout layout_start;
    private LinearLayout layout_end;
    private ImageView im_divide;

    /**
     * Receives the chosen range in milliseconds: beginTime may be 0, while endTime is never 0 and
     * never earlier than beginTime.
     */
    public interface OnPopClickListener {
        public void clickConfirm(long beginTime, long endTime);
    }

    public ChooseDatePop(Context context) {
        super(context);
        setContentView(R.layout.p_search_pop_choose_date);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        tv_cancel_left = contentView.findViewById(R.id.tv_cancel_left);
        tv_confirm_right = contentView.findViewById(R.id.tv_confirm_right);
        layout_start = contentView.findViewById(R.id.layout_start);
        layout_end = contentView.findViewById(R.id.layout_end);
        tv_begin_time = contentView.findViewById(R.id.tv_begin_time);
        tv_end_time = contentView.findViewById(R.id.tv_end_time);
        im_divide = contentView.findViewById(R.id.im_divide);
        tv_date_month = contentView.findViewById(R.id.tv_date_month);
        im_arrow_left = contentView.findViewById(R.id.im_arrow_left);
        im_arrow_right = contentView.findViewById(R.id.im_arrow_right);
        cb_unlimite = contentView.findViewById(R.id.cb_unlimite);
        date_picker_view = contentView.findViewById(R.id.date_picker_view);
        tv_cancel_left.setOnClickListener(v -> dismiss());
        tv_confirm_right.setOnClickListener(v -> {
            // Rejects a missing end or an inverted range with a short toast. A begin of 0 passes
            // because it is below any real end. Example: start and end on the same day without a
            // clock change give endTime = beginTime + 86,399,999, which passes. The popup stays
            // open after confirming.
            if (endTime == 0 || beginTime > endTime) {
                ToastUtils.showShort(getContext(), "请选择合适的时间格式。");
                return;
            }
            if (onPopClickListener != null) {
                onPopClickListener.clickConfirm(beginTime, endTime);
            }
        });
        initMiddleText();
        initCalendarView();
    }

    private void initCalendarView() {
        im_arrow_left.setOnClickListener(v -> date_picker_view.scrollToPre(true));
        im_arrow_right.setOnClickListener(v -> date_picker_view.scrollToNext(true));
        // Single-select mode with a range from the first day of 1974 to today keeps the view from
        // scrolling past the current month.
        date_picker_view.setSelectSingleMode();
        date_picker_view.setRange(1974, 1, 1, date_picker_view.getCurYear(), date_picker_view.getCurMonth(), date_picker_view.getCurDay());
        // Posted so the scroll runs after the view has been laid out, which opens the calendar on
        // the current month.
        date_picker_view.post(new Runnable() {
            @Override
            public void run() {
                date_picker_view.scrollToCurrent();
            }
        });
        // Days later than now cannot be picked
        date_picker_view.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
            @Override
            public boolean onCalendarIntercept(Calendar calendar) {
                return calendar.getTimeInMillis() > System.currentTimeMillis();
            }

            @Override
            public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

            }
        });
        // Shows the month as year-month, with the month unpadded (3, not 03). The right arrow is
        // disabled once the shown month is the current one or later, because later days are out of
        // range. The left arrow is enabled in both branches.
        date_picker_view.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                tv_date_month.setText(year + "-" + month);
                java.util.Calendar calendar = java.util.Calendar.getInstance();
                // java.util.Calendar MONTH is zero-based, so 1 is added to compare with the
                // one-based month the callback receives.
                int nowMonth = (calendar.get(java.util.Calendar.MONTH) + 1);
                int nowYear = calendar.get(java.util.Calendar.YEAR);
                if (nowYear < year || (nowYear == year && month >= nowMonth)) {
                    im_arrow_right.setEnabled(false);
                    im_arrow_left.setEnabled(true);
                } else {
                    im_arrow_right.setEnabled(true);
                    im_arrow_left.setEnabled(true);
                }
            }
        });
        date_picker_view.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // Only user taps are handled; selections that arrive with isClick false are
                // ignored.
                if (!isClick) {
                    return;
                }
                if (isChooseEnd == true) {
                    String temp = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
                    tv_end_time.setText(temp);
                    // The end is stored as 23:59:59.999 of the picked day, so the range covers
                    // that whole day; the library month is one-based here, hence the minus one.
                    java.util.Calendar end_calendar = java.util.Calendar.getInstance();
                    end_calendar.set(java.util.Calendar.YEAR, calendar.getYear());
                    end_calendar.set(java.util.Calendar.MONTH, calendar.getMonth() - 1);
                    end_calendar.set(java.util.Calendar.DAY_OF_MONTH, calendar.getDay());
                    end_calendar.set(java.util.Calendar.HOUR_OF_DAY, 23);
                    end_calendar.set(java.util.Calendar.MINUTE, 59);
                    end_calendar.set(java.util.Calendar.SECOND, 59);
                    end_calendar.set(java.util.Calendar.MILLISECOND, 999);
                    endTime = end_calendar.getTimeInMillis();
                } else {
                    String temp = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
                    // The box is unchecked before the label is set, because unchecking fires its
                    // listener, which blanks tv_begin_time; the reverse order would erase the new
                    // date.
                    cb_unlimite.setChecked(false);
                    tv_begin_time.setText(temp);
                    // The begin is stored as 00:00:00.000 of the picked day.
                    java.util.Calendar start_calendar = java.util.Calendar.getInstance();
                    start_calendar.set(java.util.Calendar.YEAR, calendar.getYear());
                    start_calendar.set(java.util.Calendar.MONTH, calendar.getMonth() - 1);
                    start_calendar.set(java.util.Calendar.DAY_OF_MONTH, calendar.getDay());
                    start_calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
                    start_calendar.set(java.util.Calendar.MINUTE, 0);
                    start_calendar.set(java.util.Calendar.SECOND, 0);
                    start_calendar.set(java.util.Calendar.MILLISECOND, 0);
                    beginTime = start_calendar.getTimeInMillis();
                    // Goes through the end tab's own click listener, so the highlight, checkbox
                    // visibility and isChooseEnd all switch together before the next tap.
                    layout_end.performClick();
                }
            }
        });
    }

    private void initMiddleText() {
        // Each label is filled from its bound and stays blank while that bound is 0.
        String beginTimeStr = beginTime > 0 ? DateFormatUtils.formatTime(beginTime) : "";
        String endTimeStr = endTime > 0 ? DateFormatUtils.formatTime(endTime) : "";


        java.util.Calendar nowCalendator = java.util.Calendar.getInstance();
        String month_str = nowCalendator.get(java.util.Calendar.YEAR) + "-" + (nowCalendator.get(java.util.Calendar.MONTH) + 1);
        // The calendar opens on the current month, so there is nothing later to scroll to yet. The
        // start tab is preselected to match isChooseEnd starting false.
        im_arrow_right.setEnabled(false);
        tv_date_month.setText(month_str);
        tv_begin_time.setText(TextUtils.isEmpty(beginTimeStr) ? "" : beginTimeStr);
        tv_end_time.setText(TextUtils.isEmpty(endTimeStr) ? "" : endTimeStr);
        layout_start.setSelected(true);
        layout_end.setSelected(false);
        im_divide.setSelected(false);
        layout_start.setOnClickListener(view -> {
            layout_start.setSelected(true);
            layout_end.setSelected(false);
            im_divide.setSelected(false);
            cb_unlimite.setVisibility(View.VISIBLE);
            isChooseEnd = false;
        });
        layout_end.setOnClickListener(view -> {
            layout_start.setSelected(false);
            layout_end.setSelected(true);
            im_divide.setSelected(true);
            // The checkbox is hidden on the end tab because it only affects beginTime.
            cb_unlimite.setVisibility(View.GONE);
            isChooseEnd = true;
        });
        cb_unlimite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checking shows the unlimited label and sets beginTime to 0. Unchecking only
                // blanks the label, and beginTime stays 0 until a start day is tapped.
                if (isChecked) {
                    tv_begin_time.setText(getContext().getResources().getString(R.string.p_search_filter_unlimited));
                    beginTime = 0L;
                } else {
                    tv_begin_time.setText("");
                }
            }
        });
    }

    public void setOnPopClickListener(OnPopClickListener onPopClickListener) {
        this.onPopClickListener = onPopClickListener;
    }
}
