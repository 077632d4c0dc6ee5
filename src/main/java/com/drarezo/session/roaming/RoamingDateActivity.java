/*
 * Lets the user pick a day on a calendar and opens the chat screen in roaming mode for that day of
 * session sid. onCreate reads sid from the intent and labels the seven weekday header cells. It
 * decorates the calendar cells and opens the picker on a range that runs from the epoch through
 * today, with today selected. Choosing a date calls queryRoamingMsgByDate. That method loads
 * messages from MessageDao on an IO thread, shows loading, and on the main thread either shows a
 * no-record tip or starts V5ChatActivity. The name, uid and appkey intent extras are passed on to
 * that screen.
 */
package com.drarezo.session.roaming;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.exception.ImHttpException;
import com.drarezo.im.api.model.ImBizMessage;
import com.drarezo.log.MLog;
import com.drarezo.session.chat.V5ChatActivity;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.ErrorTipBean;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.DefaultDayViewAdapter;

import app.im.core.MessageDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RoamingDateActivity extends McBaseActivity {
    private String sid;
    @BindView(R.id.date_picker_view)
    public CalendarPickerView datePickerView;
    @BindView(R.id.day_names_header_row)
    public LinearLayout dayNamesHeaderRow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_session_activity_roaming_date);
        ButterKnife.bind(this);
        sid = getIntent().getStringExtra("sid");

        // The header format comes from a string resource, and the names are rendered in the
        // device's default locale.
        SimpleDateFormat df = new SimpleDateFormat(getString(R.string.day_name_format), Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // The locale's first weekday makes the header row start where the calendar grid starts.
        int firstDayOfWeek = cal.getFirstDayOfWeek();
        for (int offset = 0; offset < 7; offset++) {
            // The lenient Calendar rolls values past SATURDAY into the next week: with MONDAY (2)
            // as the first day, offset 6 gives 8, which becomes the next Sunday. The header row
            // must have at least seven TextView children.
            cal.set(Calendar.DAY_OF_WEEK, firstDayOfWeek + offset);
            TextView textView = (TextView) dayNamesHeaderRow.getChildAt(offset);
            textView.setText(df.format(cal.getTime()));
            // Weekdays get color M11 and Saturday and Sunday get M06, matching the weekend
            // highlighting in the decorator below.
            if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY && cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.M11));
            } else {
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.M06));
            }
        }
        datePickerView.setCustomDayView(new DefaultDayViewAdapter());
        datePickerView.setDecorators(Collections.singletonList(new CalendarCellDecorator() {
            @Override
            public void decorate(CalendarCellView cellView, Date date) {
                // Cells outside the displayed month are removed with GONE, so each month shows
                // only its own days.
                cellView.setVisibility(cellView.isCurrentMonth() ? View.VISIBLE : View.GONE);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Weekend cells are highlighted, which pairs with the weekend header color above.
                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
                        || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                    cellView.setHighlighted(true);
                }
                // Size and typeface are set on every decorate call, giving every day number 14dip
                // in the default typeface.
                cellView.getDayOfMonthTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                cellView.getDayOfMonthTextView().setTypeface(Typeface.DEFAULT);
            }
        }));

        datePickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                queryRoamingMsgByDate(date);
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });
        datePickerView.setOnInvalidDateSelectedListener(null);

        // Only the hour is zeroed, so minutes and seconds keep their current values; adding a day
        // puts the upper bound early tomorrow, which keeps all of today inside the picker's range.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.add(Calendar.DAY_OF_YEAR, 1);

        datePickerView
                .init(new Date(0), midnight.getTime())
                .inMode(CalendarPickerView.SelectionMode.SINGLE)
                .withSelectedDate(new Date());
    }

    @Override
    public int getActionBarTitle() {
        return R.string.p_session_roaming_title_search_by_date;
    }


    private void queryRoamingMsgByDate(final Date date) {
        // The selected date goes to MessageDao in whole seconds, together with the session id, the
        // value 1 and the current filter subtype from Roaming.
        Observable.just(date).map(new Function<Date, List<ImBizMessage>>() {
            @Override
            public List<ImBizMessage> apply(Date dateParam) throws Exception {
                return MessageDao.getInstance().getRoamingMessage(sid, dateParam.getTime() / 1000, 1, Roaming.getFilterSubType());
            }
        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(o -> showLoading())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<List<ImBizMessage>>(getContext()) {
            @Override
            public void onFailed(Throwable e) {
                // HttpException shows its raw message, and ImHttpException maps its error code to
                // text through ErrorTipBean. Any other error is logged and the loading tip is hidden.
                if (e instanceof HttpException) {
                    showTips(3, e.getMessage());
                } else if (e instanceof ImHttpException) {
                    ImHttpException httpException = (ImHttpException) e;
                    showTips(3, ErrorTipBean.getErrorMsg(getAppContext(), String.valueOf(httpException.getErrorCode()), e.getMessage()));
                } else {
                    MLog.e(e);
                    hideTipsDialog();
                }
            }

            // Both sides are compared in whole seconds: with the date at S seconds, a first
            // message at S+86,400 or later counts as a later day, so the tip is shown and nothing
            // opens.
            @Override
            public void onSuccess(List<ImBizMessage> roamingMessageModels) throws Exception {
                // the first message must fall within the selected day
                if (roamingMessageModels.isEmpty() || roamingMessageModels.get(0).getMillisTimestamp() / 1000 >= date.getTime() / 1000 + 60 * 60 * 24) {
                    showTips(3, getString(R.string.p_session_roaming_no_day_record_tip));
                    return;
                }
                hideTipsDialog();
                // The chat screen is started with rollback 1, the selected date and roaming on;
                // name, uid and appkey are read from this activity's own intent.
                V5ChatActivity.intent(getActivity()).sid(sid)
                        .name(getIntent().getStringExtra("name")).uid( getIntent().getStringExtra("uid")).appkey( getIntent().getStringExtra("appkey"))
                        .rollback(1)
                        .date(date)
                        .roaming(true)
                        .start();
            }

            @Override
            public void report(Context context, Throwable e) {

            }
        });

    }
}
