/*
 * Parses server timestamp strings into Date objects. parseDate reads strings ending in UTC+8 as
 * local wall time and all others as UTC, falling back to the current time on empty input or any
 * exception. A separate helper subtracts the device's zone offset from a plain date-time string.
 */
package com.drarezo.mail;

import android.text.TextUtils;

import com.drarezo.log.MLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Shared instance, needed only to reach the instance method getCurrentTime, since every other
     * method is static.
     */
    static public final DateUtils INSTANCE = new DateUtils();

    /**
     * 时间戳解析
     *
     * @param strDate 以 UTC+8 结尾时按本地时间解析，否则按 UTC 解析后转为本地时间；
     *                为空或解析失败时返回当前时间
     */
    public static Date parseDate(String strDate) {
        try {
            if (!TextUtils.isEmpty(strDate)) {
                // The suffix check is case-insensitive, so "utc+8" also matches.
                if (strDate.toUpperCase().endsWith("UTC+8")) {
                    return parseLocalIsoDate(strDate);
                } else {
                    return parseUtcToLocalDate(strDate);
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return new Date();
    }

    /**
     * 按 yyyy-MM-dd HH:mm:ss 解析后，减去本地时区偏移量（含夏令时）
     */
    public static Date parseDateAdjustedToUtc(String dateString) {
        // 1.将time转换为时间戳
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateT=null;
        try {
            dateT = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long tTimestamp = dateT.getTime();
        // 2.计算本地时区偏移量
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(tTimestamp);
        // Example: on a device at UTC+8 with no DST the offset is 28,800,000 ms, so "2021-12-14
        // 11:00:00" becomes a Date whose local wall time is 03:00:00.
        int currentTimeZoneOffSet = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        // 3.减去偏移量
        calendar.add(Calendar.MILLISECOND, -currentTimeZoneOffSet);
        long uTimestamp = calendar.getTimeInMillis();
        return new Date(uTimestamp);
    }


    public static void printSampleDate(String[] args) {
        Date d = parseUtcToLocalDate("2021-12-14T03:11:48UTC");
        // Date.toString renders the instant in the device's default zone.
        System.out.println(d.toString());
    }

    /***
     * 格式  2021-12-14T03:11:48UTC+8
     */
    public static Date parseLocalIsoDate(String datetime) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // parse(String) stops after the seconds field and ignores the rest of the string, so the
        // "UTC+8" suffix is never read and the time is taken in the default zone.
        return formatter.parse(datetime);
    }

    /**
     * 格式  2023-12-07T06:46:01UTC
     */
    public static Date parseUtcToLocalDate(String dateString) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        //UTC时间
        Date utcDate = null;
        try {
            utcDate = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The time is parsed as UTC, formatted in the default zone, then parsed back in that zone.
        // Example: "2023-12-07T06:46:01UTC" at UTC+8 formats to "2023-12-07T14:46:01", which
        // parses back to the same instant.
        formatter.setTimeZone(TimeZone.getDefault());
        String dateString2Local = formatter.format(utcDate.getTime()); // 系统默认时区
        Date localDate = null;
        try {
            localDate = formatter.parse(dateString2Local);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return localDate;
    }

    public long getCurrentTime() {
        return System.currentTimeMillis(); // 获取当前时间的时间戳
    }
}
