/*
 * Fetches the splash-screen advertisement list, keeps only the first advert's first media, and
 * stores its fields in the default McPreferences under the key constants; the static getters read
 * them back for the splash screen. With nothing stored, start and expiry are 0, so inExpriedTime
 * is false. inExpriedTime combines the stored time window with a once-a-day marker.
 * setCurrentAdShowEveryday writes that marker from today's date key and the MD5 of the image URL,
 * so a new URL or a new day makes the advert eligible again.
 */
package com.branoro.bean;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.drarezo.base.LifecycleProvider;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.drarezo.util.McPreferences;
import com.branoro.commonui.util.MD5Util;
import com.branoro.glide.GlideApp;
import com.branoro.map.sdk.model.AdPage;
import com.branoro.map.sdk.rest.result.MapObserver;

import transformer.ResultTransformer;

import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

public class SplashAdBean {
    public static final String adUrlKey = "current_ad_url";
    public static final String adTitleKey = "current_ad_title";
    public static final String adLinkKey = "current_ad_link";
    public static final String startTimeKey = "current_start_time";
    public static final String stayDurationKey = "current_stay_duration";
    public static final String adSkipKey = "current_ad_skip";
    public static final String expiredTimeKey = "current_expired_time";
    public static final String showEverydayKey = "current_ad_show_everyday";

    public static void refreshStartAdvertisement(@NonNull final LifecycleProvider lifecycleProvider) {
        MamSdk.restClient().getStartPage()
                .subscribeOn(Schedulers.io())
                .compose(new ResultTransformer<>())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe(new MapObserver<Result<List<AdPage.Advertisement>>>() {

                    @Override
                    public void onSuccess(Result<List<AdPage.Advertisement>> result) throws Exception {
                        // A null or empty list clears every stored field so the previous advert
                        // stops showing; the once-a-day marker is left as it is.
                        if (result.getData() == null || result.getData().size() == 0) {
                            McPreferences.Companion.getDefault().putString(adUrlKey, null);
                            McPreferences.Companion.getDefault().putString(adTitleKey, null);
                            McPreferences.Companion.getDefault().putString(adLinkKey, null);
                            McPreferences.Companion.getDefault().putLong(startTimeKey, 0);
                            McPreferences.Companion.getDefault().putInt(stayDurationKey, 0);
                            McPreferences.Companion.getDefault().putBoolean(adSkipKey, false);
                            McPreferences.Companion.getDefault().putLong(expiredTimeKey, 0);
                            return;
                        }
                        AdPage.Advertisement advertisement = result.getData().get(0);
                        // If the first advert has no media, nothing is written and the previous
                        // advert's values remain.
                        if (advertisement != null && advertisement.getMedias() != null && advertisement.getMedias().size() > 0) {
                            AdPage.Media media = advertisement.getMedias().get(0);
                            // get() blocks until Glide has the file, so the URL is stored only
                            // after the image is downloaded; a failed download throws before any
                            // field is written.
                            GlideApp.with(lifecycleProvider.getContext().getApplicationContext()).asFile().load(media.getUrl()).submit().get();
                            McPreferences.Companion.getDefault().putString(adTitleKey, advertisement.getTitle());
                            McPreferences.Companion.getDefault().putString(adUrlKey, media.getUrl());
                            McPreferences.Companion.getDefault().putString(adLinkKey, media.getLink());
                            // The start and end times arrive as strings. A non-numeric value makes
                            // parseLong throw after title, URL and link are already written,
                            // leaving only those fields updated.
                            McPreferences.Companion.getDefault().putLong(startTimeKey, Long.parseLong(advertisement.getStartTime()));
                            McPreferences.Companion.getDefault().putInt(stayDurationKey, advertisement.getStayDuration());
                            McPreferences.Companion.getDefault().putBoolean(adSkipKey, advertisement.isJump());
                            McPreferences.Companion.getDefault().putLong(expiredTimeKey, Long.parseLong(advertisement.getEndTime()));
                        }
                    }

                    @Override
                    public boolean showToast(Throwable e) {
                        return false;
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        // Failures are only logged; the stored advert stays unchanged.
                        MLog.e(throwable);
                    }
                });
    }

    public static int duration() {
        return McPreferences.Companion.getDefault().getInt(stayDurationKey, 0);
    }

    public static String title() {
        return McPreferences.Companion.getDefault().getString(adTitleKey, null);
    }

    public static String url() {
        return McPreferences.Companion.getDefault().getString(adUrlKey, null);
    }

    public static String link() {
        return McPreferences.Companion.getDefault().getString(adLinkKey, null);
    }

    public static long getStartTime() {
        return McPreferences.Companion.getDefault().getLong(startTimeKey, 0);
    }

    public static boolean canSkip() {
        return McPreferences.Companion.getDefault().getBoolean(adSkipKey, false);
    }

    public static long getExpiredTime() {
        return McPreferences.Companion.getDefault().getLong(expiredTimeKey, 0);
    }

    public static String getTodayDate() {
        // The key joins year, zero-based month and day of year with no separators. On the fifth of
        // January it is the year followed by "0" and "5". It changes every day, which is all the
        // once-a-day check needs.
        Calendar now = Calendar.getInstance();
        return String.valueOf(now.get(Calendar.YEAR)) + now.get(Calendar.MONTH) + "" + now.get(Calendar.DAY_OF_YEAR);
    }

    public static void setCurrentAdShowEveryday() {
        String currentAdUrl = url();
        // Nothing is recorded when no advert URL is stored.
        if (!TextUtils.isEmpty(currentAdUrl)) {
            McPreferences.Companion.getDefault().putString(showEverydayKey, getTodayDate() + "-" + MD5Util.getMd5(currentAdUrl));
        }
    }

    public static boolean isShownToday() {
        String todayShowedUrl = McPreferences.Companion.getDefault().getString(showEverydayKey, null);
        // This matches only if the marker was written today for the same URL.
        return TextUtils.equals(todayShowedUrl, getTodayDate() + "-" + MD5Util.getMd5(url()));
    }

    public static boolean inExpriedTime() {
        long now = System.currentTimeMillis();
        // Both bounds are strict. With start 1000, expiry 5000 and now 3000, the result is true
        // unless the advert was already shown today; now equal to 1000 or 5000 gives false.
        return getStartTime() < now && now < getExpiredTime() && !isShownToday();
    }

}
