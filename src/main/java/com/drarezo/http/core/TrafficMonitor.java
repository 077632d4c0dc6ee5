/*
 * Tracks this app's mobile and Wi-Fi byte counts and keeps them in SharedPreferences, so totals
 * survive readings that start again from zero. As activity lifecycle callbacks, it saves a reading
 * on a background thread when an activity stops, unless an activity was created since the previous
 * stop. Readings sum this app's UID rows in the kernel per-tag stats file, split by interface name
 * prefix. A reading below the stored one is treated as a reset: the stored value moves into an
 * offset. getStoredTraffic therefore returns the last reading plus accumulated offsets.
 */
package com.drarezo.http.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Bundle;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TrafficMonitor implements Application.ActivityLifecycleCallbacks {

    public static final String PREFS_NAME = "mc_traffic";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_WIFI = "wifi";
    public static final String KEY_MOBILE_OFFSET = "mobileOffset";
    public static final String KEY_WIFI_OFFSET = "wifiOffset";

    /**
     * Set by each activity creation and cleared by the next stop, which then skips saving; a save
     * happens only on a stop with no creation since the previous stop.
     */
    public AtomicBoolean activityFlag = new AtomicBoolean();

    /**
     * Returns {mobile, wifi}, each being the last saved reading plus its offset, and 0 for keys
     * never saved. Example: offset 500 and last reading 200 give 700.
     */
    public static long[] getStoredTraffic(@NonNull Context context) {
        final long[] trafficArr = new long[2];
        final SharedPreferences perf = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final long preMobile = perf.getLong(KEY_MOBILE, 0L);
        final long preWifi = perf.getLong(KEY_WIFI, 0L);
        final long mobileOffset = perf.getLong(KEY_MOBILE_OFFSET, 0L);
        final long wifiOffset = perf.getLong(KEY_WIFI_OFFSET, 0L);
        trafficArr[0] = preMobile + mobileOffset;
        trafficArr[1] = preWifi + wifiOffset;
        return trafficArr;
    }

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new TrafficMonitor());
    }

    /**
     * Sums received and sent bytes for the UID; TrafficStats reports unsupported counters as
     * negative, and any non-positive sum is clamped to 0.
     */
    public final long getUidTraffic(int uid) {
        long trafficBytes =
                TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
        if (trafficBytes <= 0) {
            trafficBytes = 0;
        }
        return trafficBytes;
    }

    public final long getAppTraffic(@NonNull Context context) {
        return getUidTraffic(context.getApplicationInfo().uid);

    }

    /**
     * Splits each line on single spaces and reads field 3 as UID, fields 5 and 7 as received and
     * sent bytes, and field 1 as the interface. Only rows for this app on interfaces starting with
     * rmnet or ccmni are added.
     */
    public final long getMobileTrafficBytes(Context context) {

        int uid = context.getApplicationInfo().uid;
        long rx = 0;
        long tx = 0;
        final File xt_qtaguid_stats = new File("/proc/net/xt_qtaguid/stats");
        // Without the stats file the reading is 0.
        if (!xt_qtaguid_stats.exists()) {
            return 0;
        }
        List<String> xt_qtaguid_stats_list = readLines(xt_qtaguid_stats, "utf-8");
        if (xt_qtaguid_stats_list != null) {
            for (String temp : xt_qtaguid_stats_list) {
                String[] info = temp.split(" ");
                try {
                    if (uid == Integer.parseInt(info[3])) {
                        long rxBytes = Long.parseLong(info[5]);
                        long txBytes = Long.parseLong(info[7]);

                        if (info[1].startsWith("rmnet") || info[1].startsWith("ccmni")) {
                            rx += rxBytes;
                            tx += txBytes;
                        }
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        final long traffic = rx + tx;
        return traffic > 0 ? traffic : 0;
    }

    /**
     * Same parsing as getMobileTrafficBytes, but counts only interfaces whose name starts with
     * wlan.
     */
    public final long getWifiTrafficBytes(Context context) {
        int uid = context.getApplicationInfo().uid;
        long rx = 0;
        long tx = 0;
        final File xt_qtaguid_stats = new File("/proc/net/xt_qtaguid/stats");
        if (!xt_qtaguid_stats.exists()) {
            return 0;
        }
        List<String> xt_qtaguid_stats_list = readLines(xt_qtaguid_stats, "utf-8");
        if (xt_qtaguid_stats_list != null) {
            for (String temp : xt_qtaguid_stats_list) {
                String[] info = temp.split(" ");
                try {
                    if (uid == Integer.parseInt(info[3])) {
                        long rxBytes = Long.parseLong(info[5]);
                        long txBytes = Long.parseLong(info[7]);
                        if (info[1].startsWith("wlan")) {
                            rx += rxBytes;
                            tx += txBytes;
                        }
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        final long traffic = rx + tx;
        return traffic > 0 ? traffic : 0;
    }

    /**
     * Device-wide mobile bytes in both directions, clamped to 0 when not positive.
     */
    public final long getMobileTotalTraffic() {
        long trafficBytes =
                TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
        if (trafficBytes <= 0) {
            trafficBytes = 0;
        }
        return trafficBytes;

    }

    /**
     * Device-wide bytes over all interfaces, clamped the same way.
     */
    public final long getTotalTraffic() {
        long trafficBytes =
                TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        if (trafficBytes <= 0) {
            trafficBytes = 0;
        }
        return trafficBytes;
    }

    /**
     * Returns every line of the file, or null for a null file or a read error; the reader is
     * closed in finally either way. A null or blank charset falls back to FileReader's default
     * charset.
     */
    public final List<String> readLines(File file, String charsetName) {
        if (file == null) {
            return null;
        }
        BufferedReader reader = null;
        try {
            List<String> list = new ArrayList<>();
            int currentLine = 1;
            if (charsetName == null || charsetName.trim().length() == 0) {
                reader = new BufferedReader(new FileReader(file));
            } else {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName));
            }
            String line;
            while ((line = reader.readLine()) != null) {
                if (currentLine >= 0) {
                    list.add(line);
                }
                currentLine++;
            }
            return list;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Runs the same update as saveTrafficSync on an io scheduler thread and does not wait for it;
     * the Boolean result is not used.
     */
    public void saveTrafficAsync(@NonNull final Context context) {
        Observable.fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        final SharedPreferences perf = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

                        final long preMobile = perf.getLong(KEY_MOBILE, 0L);
                        final long preWifi = perf.getLong(KEY_WIFI, 0L);
                        final long nowMobile = getMobileTrafficBytes(context);
                        final long nowWifi = getWifiTrafficBytes(context);

                        long mobileOffset = perf.getLong(KEY_MOBILE_OFFSET, 0L);
                        long wifiOffset = perf.getLong(KEY_WIFI_OFFSET, 0L);
                        // A drop below the stored reading counts as a reset, so the old value is
                        // folded into the offset. Example: stored 900, now 100, offset 0 gives
                        // offset 900 and stored 100, so getStoredTraffic returns 1000.
                        if (preMobile > nowMobile) {
                            mobileOffset += preMobile;
                        }
                        if (preWifi > nowWifi) {
                            wifiOffset += preWifi;
                        }
                        // All four keys go into one edit, so readings and offsets stay consistent;
                        // apply commits them asynchronously.
                        perf.edit()
                                .putLong(KEY_MOBILE, nowMobile)
                                .putLong(KEY_WIFI, nowWifi)
                                .putLong(KEY_MOBILE_OFFSET, mobileOffset)
                                .putLong(KEY_WIFI_OFFSET, wifiOffset)
                                .apply();
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnError(new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                })
                .subscribe();
    }

    /**
     * Same reading as saveTrafficAsync, but on the calling thread. After a drop the previous
     * reading is added to the stored offset.
     */
    public void saveTrafficSync(@NonNull final Context context) {
        final SharedPreferences perf = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final long preMobile = perf.getLong(KEY_MOBILE, 0L);
        final long preWifi = perf.getLong(KEY_WIFI, 0L);
        final long nowMobile = getMobileTrafficBytes(context);
        final long nowWifi = getWifiTrafficBytes(context);

        long mobileOffset = perf.getLong(KEY_MOBILE_OFFSET, 0L);
        long wifiOffset = perf.getLong(KEY_WIFI_OFFSET, 0L);
        if (preMobile > nowMobile) {
            mobileOffset += preMobile;
        }
        if (preWifi > nowWifi) {
            wifiOffset += preWifi;
        }
        // The new readings replace the old ones even when no reset was seen, so an offset only
        // grows by the reading that preceded a drop.
        perf.edit()
                .putLong(KEY_MOBILE, nowMobile)
                .putLong(KEY_WIFI, nowWifi)
                .putLong(KEY_MOBILE_OFFSET, mobileOffset)
                .putLong(KEY_WIFI_OFFSET, wifiOffset)
                .apply();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // getAndSet clears the flag and returns its old value; saving runs only if it was already
        // clear.
        if (!activityFlag.getAndSet(false)) {
            saveTrafficAsync(activity.getApplicationContext());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Makes the next onActivityStopped skip saving.
        activityFlag.set(true);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
