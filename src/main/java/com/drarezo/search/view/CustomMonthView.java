/*
 * Draws each day of a month grid for the calendar view. The selected day gets a filled circle
 * behind it and white text. A day the calendar intercepts is drawn in grey, and any other day uses
 * the library's current-month or other-month paint. onPreviewHook sets the radius and paints
 * before any drawing.
 */
package com.drarezo.search.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.goertek.im.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class CustomMonthView extends MonthView {
    private int mRadius;

    public CustomMonthView(Context context) {
        super(context);
    }

    /**
     * Paint for intercepted days; it is configured in onPreviewHook.
     */
    public Paint mGreyTextPaint = new Paint();

    @Override
    public void onPreviewHook() {
        // Integer division comes first. A 100×80 cell gives 80/5 = 16, then ×2 = 32 px.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        //圆圈
        mSelectedPaint.setColor(getResources().getColor(R.color.p_search_text_04a));
        //选中日期的字体颜色
        mSelectTextPaint.setColor(getResources().getColor(R.color.white));

        mGreyTextPaint.setAntiAlias(true);
        mGreyTextPaint.setStyle(Paint.Style.FILL);
        mGreyTextPaint.setTextAlign(Paint.Align.CENTER);
        mGreyTextPaint.setFakeBoldText(true);
        mGreyTextPaint.setTextSize(dipToPx(getContext(), 14));
        //灰色不可选日期的字体颜色
        mGreyTextPaint.setColor(getResources().getColor(R.color.p_search_text_c0c));
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        //选中的背景样式
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSelectedPaint);
        return true;
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        float cy = y + mTextBaseLine;
        // An intercepted day counts as out of range and is drawn grey even when it is selected.
        boolean isInRange = !onCalendarIntercept(calendar);
        //绘制文字的样式
        if (isSelected && isInRange) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, mSelectTextPaint);
        } else if (!isInRange) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, mGreyTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    cy,
                    calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    private static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 14 dp at density 2.75 gives 38.5 + 0.5 = 39
        // px.
        return (int) (dpValue * scale + 0.5f);
    }
}
