/*
 * Shows native Android date and time picker dialogs for a Cordova call and returns the chosen
 * moment as a "yyyy-MM-dd HH:mm:ss" string. execute resets the shared calendar and hands the
 * options to show, which parses the start date, picks the date or time dialog by "mode" and posts
 * it to the UI thread. A dialog's OK handler writes the picked fields into the shared calendar and
 * reports success, while cancel reports an empty error. For type "datetime" the date dialog chains
 * into the time dialog, which sends the result instead.
 */
package org.apache.cordova.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.R;
import org.json.JSONArray;
import org.json.JSONObject;

public class DatePickerPlugin extends CordovaPlugin {
	private static final String ACTION_TIME = "time";
	private static final String ACTION_DATE = "date";
	private final String pluginName = "DatePickerPlugin";
	/**
	 * Set anew by each execute call and read by the OK handlers only when clicked; any field the
	 * pickers do not set, such as seconds, keeps the value from when execute ran.
	 */
	private Calendar calendar;
	private boolean isDateFlag;
	/**
	 * Only overwritten when the options contain "type", so a value from an earlier call stays in
	 * force for later calls that omit it.
	 */
	private String mType = ""; // 自定义类型

	/**
	 * 弹出日期时间选择框
	 */
	private void setDateDialog(final CallbackContext callbackContext,
			final Context ctx, final int year, final int mMonth,
			final int mDay, long minDate, long maxDate) {

		// Month and day arrive zero-based for the month, as Calendar uses, because show has
		// already converted them.
		final DatePicker datePicker = new DatePicker(ctx);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			datePicker.setCalendarViewShown(false);
			if (minDate > 0) {
				datePicker.setMinDate(minDate);
			}
			// A max is only applied when it lies after the min, so with minDate 0 any positive
			// maxDate is used.
			if (maxDate > 0 && maxDate > minDate) {
				datePicker.setMaxDate(maxDate);
			}
		}
		// The dialog opens on the date the page asked for.
		datePicker.updateDate(year, mMonth, mDay);
		// On older releases the spinners are reached through child views: the picker's first
		// child, then that view's first child, holds them in order.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			Resources programResources = cordova.getActivity().getResources();

			Configuration config = programResources.getConfiguration();

			Locale currentLocale = config.locale;

			String strCurrentLanguage = currentLocale
					.getDisplayName(currentLocale);
			// Spinner positions differ between English and other locales
			int wv1 = 2;
			int wv2 = 1;
			// The display name is capitalised before the check, so a name starting in lower case
			// still matches "English".
			if (null != strCurrentLanguage && strCurrentLanguage.length() > 1) {
				char first = Character.toUpperCase(strCurrentLanguage
						.charAt(0));
				String strCurrentLanguageCap = first
						+ strCurrentLanguage.substring(1);
				if (strCurrentLanguageCap.startsWith("English")) {
					wv1 = 1;
					wv2 = 0;
				}
			}
			// "month" hides one spinner and "year" hides two; the OK handler below ignores those
			// fields and uses day 1, or January 1, in their place.
			if (mType.equalsIgnoreCase("month")) {
				// MONTH

				ViewGroup wgParant = (ViewGroup) datePicker.getChildAt(0);
				ViewGroup wgChildTop = (ViewGroup) wgParant.getChildAt(0);

				wgChildTop.getChildAt(wv1).setVisibility(View.GONE);
			} else if (mType.equalsIgnoreCase("year")) {

				ViewGroup wgParant = (ViewGroup) datePicker.getChildAt(0);
				ViewGroup wgChildTop = (ViewGroup) wgParant.getChildAt(0);

				wgChildTop.getChildAt(wv1).setVisibility(View.GONE);
				wgChildTop.getChildAt(wv2).setVisibility(View.GONE);

			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(R.string.set_time);
		builder.setView(datePicker);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Example: picking 15 March 2024 with type "month" stores 2024-03-01,
						// keeping the time of day taken when execute ran. Any other type except
						// year and datetime, including the empty default, keeps the full date.
						if (mType.equalsIgnoreCase("month")) {
							// MONTH
							calendar.set(datePicker.getYear(),
									datePicker.getMonth(), 1);

						} else if (mType.equalsIgnoreCase("year")) {
							// YEAR
							calendar.set(datePicker.getYear(), 0, 1);
						} else if (!mType.equalsIgnoreCase("datetime")) {
							// DAY, and a plain date
							calendar.set(datePicker.getYear(),
									datePicker.getMonth(),
									datePicker.getDayOfMonth());
						} else {
							// The time dialog opens on the shared calendar's hour and minute,
							// which are those of the execute call, not the hour and minute parsed
							// in show.
							calendar.set(datePicker.getYear(),
									datePicker.getMonth(),
									datePicker.getDayOfMonth());
							// 如果为datetime类型，进入下一个步骤
							setTimeDialog(callbackContext, cordova.getActivity(),
									calendar.get(Calendar.HOUR_OF_DAY),
									calendar.get(Calendar.MINUTE));
							// No result is sent here; the time dialog's OK or cancel button
							// answers the callback.
							return;
						}
						SimpleDateFormat formattedDate = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String resultDate = formattedDate
								.format(calendar.getTime()).toString();
						callbackContext.success(resultDate);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel answers with an empty error message, the same in both dialogs.
						callbackContext.error("");

					}
				});
		builder.create().show();
	};

	
	/**
	 * 弹出日期时间选择框
	 */
	private void setTimeDialog(final CallbackContext callbackContext,
			final Context ctx, int mHour, int mMinutes) {
		// The 24-hour picker's OK keeps the date already in the shared calendar and replaces only
		// hour and minute, so in time mode the date is that of the execute call.
		final TimePicker timePicker = new TimePicker(ctx);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(mHour);
		timePicker.setCurrentMinute(mMinutes);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(R.string.set_time);
		builder.setView(timePicker);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						calendar.set(Calendar.HOUR_OF_DAY,
								timePicker.getCurrentHour());
						calendar.set(Calendar.MINUTE,
								timePicker.getCurrentMinute());
						SimpleDateFormat formattedDate = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String resultDate = formattedDate
								.format(calendar.getTime());
						callbackContext.success(resultDate);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						callbackContext.error("");

					}
				});
		builder.create().show();
	}

	@Override
	public boolean execute(String action, JSONArray args,
			final CallbackContext callbackContext) {
		Log.d(pluginName, "DatePicker called with options: " + args);
		// Fresh calendar for each call. Returning true reports every action as handled, since show
		// decides by the "mode" option rather than by action.
		calendar = Calendar.getInstance();
		show(args, callbackContext);
		return true;
	}

	public synchronized void show(final JSONArray args,
			final CallbackContext callbackContext) {

		final Context ctx = cordova.getActivity();
		// This local calendar only supplies current values for parts the date string leaves out;
		// the dialogs use the field instead.
		final Calendar calendar = Calendar.getInstance();

		String mode = ACTION_DATE;
		Calendar.getInstance().getTime();
		long minDate = 0;
		long maxDate = 0;

		int mYear = -1;
		int mMonth = -1;
		int mDay = -1;
		int mHour = -1;
		int mMinutes = -1;

		try {
			// A missing "date" key or a non-integer part throws; parsing stops there and the
			// values not yet parsed stay at -1.
			JSONObject options = args.getJSONObject(0);
			// optString returns "" when "mode" is absent, which matches neither "time" nor "date"
			// and so ends in the error branch.
			mode = options.optString("mode");
			String date = options.getString("date");

			if (options.has("type")) {
				mType = options.getString("type");
			}
			
			// A missing minDate or maxDate reads as zero, which means no bound.
			minDate = options.optLong("minDate");
			maxDate = options.optLong("maxDate");
			// The string is month/day/year/hour/minute with a one-based month. Example:
			// "3/15/2024" fills month, day and year, then index 3 throws, so hour and minute fall
			// back to now.
			String[] dateTime = date.split("/");
			mMonth = Integer.parseInt(dateTime[0]);
			mDay = Integer.parseInt(dateTime[1]);
			mYear = Integer.parseInt(dateTime[2]);

			mHour = Integer.parseInt(dateTime[3]);
			mMinutes = Integer.parseInt(dateTime[4]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mYear == -1) {
			mYear = calendar.get(Calendar.YEAR);
		}
		if (mMonth == -1) {
			mMonth = calendar.get(Calendar.MONTH);
		} else {
			// Only a parsed month is decremented, so "3" becomes 2, Calendar's March.
			mMonth--;
		}
		if (mDay == -1) {
			mDay = calendar.get(Calendar.DAY_OF_MONTH);
		}
		if (mHour == -1) {
			mHour = calendar.get(Calendar.HOUR_OF_DAY);
		}
		if (mMinutes == -1) {
			mMinutes = calendar.get(Calendar.MINUTE);
		}

		final Runnable runnable;

		if (ACTION_TIME.equalsIgnoreCase(mode)) {
			final int mHour2 = mHour;
			final int mMinutes2 = mMinutes;
			runnable = new Runnable() {
				public void run() {
					setTimeDialog(callbackContext, ctx, mHour2, mMinutes2);
				}
			};
		} else if (ACTION_DATE.equalsIgnoreCase(mode)) {
			final int mYear2 = mYear;
			final int mMonth2 = mMonth;
			final int mDay2 = mDay;
			final long minDate2 = minDate;
			final long maxDate2 = maxDate;
			runnable = new Runnable() {

				@Override
				public void run() {
					setDateDialog(callbackContext, ctx, mYear2, mMonth2, mDay2,
							minDate2, maxDate2);
				}
			};

		} else {
			Log.d(pluginName,
					"Unknown action. Only 'date' or 'time' are valid actions");
			callbackContext.error("Unknown action. Only 'date' or 'time' are valid actions");
			return;
		}
		// The dialogs are built and shown on the UI thread; show returns before the user answers,
		// and the callback is answered later from the dialog buttons.
		this.cordova.getActivity().runOnUiThread(runnable);
	}
}
