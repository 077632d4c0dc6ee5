/*
 * Holds one shared plugin context. The first getInstance call creates the instance with its
 * Context, and later calls return that same instance, ignoring their argument. Callers store
 * request state on it, such as extras, service name, user data and scan parameters; getExtra later
 * packages the extras into a reply for a widget id. URL helpers turn a query string into a
 * key/value map that can replace extras, and they append uid, cn and ssoToken to app-host scan
 * URLs. The shake feature posts its setup to a Handler, pairs a ShakeDetector with a sound, and
 * releases both on stop.
 */
package com.branoro.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.branoro.commonui.R;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.map.sdk.util.ShakeDetector;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginUtil {

    public interface ShakeCallBack {
        void OnShake();
    }

    public interface SaveGalleryCallback {
        void onResult();
    }

    /**
     * 上下文
     */
    public Context context;

    /**
     * Set in shakeStart and cleared by releaseShakeDetector; the shake listener ignores shakes
     * while this is null.
     */
    public ShakeDetector shakeDetector;

    /**
     * Tracks the player created by the latest shakeStart so that releaseShakeDetector can free it.
     */
    private MediaPlayer shakeMediaPlayer;

    /**
     * 摇一摇延迟时间标记
     */
    public Long lastShakeTime;

    /**
     * 服务参数
     */
    public JSONObject extras;

    /**
     * 服务名
     */
    public String serviceName;
    /**
     * Held by reference exactly as passed to setUserMap.
     */
    public Map<String, String> userMap;

    /**
     * 服务调用方参数匹配标识
     */
    public String openIdentifier;

    /**
     * 用于扫一扫跳转
     */
    public String scanExtras;

    /**
     * uid, cn and ssoToken are appended by getScanLoginUrl; until their setters run, string
     * concatenation inserts the text "null" for each.
     */
    public String uid;

    public String cn;

    public String ssoToken;

    public String getScanExtras() {
        return scanExtras;
    }

    public void setScanExtras(String scanExtras) {
        this.scanExtras = scanExtras;
    }

    public String getOpenIdentifier() {
        return openIdentifier;
    }

    public void setOpenIdentifier(String openIdentifier) {
        this.openIdentifier = openIdentifier;
    }

    public void setUserMap(Map<String, String> userMap) {
        this.userMap = userMap;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public Map<String, String> getUserMap() {
        return this.userMap;
    }


    /**
     * Created lazily by getInstance; the Context from that first call is the one kept.
     */
    public static PluginUtil instance;

    /**
     * 单例
     *
     * @param ctx 上下文
     * @return PluginUtil
     */
    public static PluginUtil getInstance(Context ctx) {
        if (instance == null) {
            instance = new PluginUtil(ctx);
        }
        return instance;
    }

    /**
     * Public, so callers can also build separate instances that do not share state with the one
     * getInstance returns.
     */
    public PluginUtil(Context ctx) {
        this.context = ctx;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public JSONObject getExtras(){
        return extras;
    }

    public void setExtras(JSONObject json) {
        extras = json;
    }

    /**
     * Parses only a non-empty string, so null or empty input leaves the previous extras in place.
     * Invalid JSON clears extras to null.
     */
    public void setExtrasStr(String json) {
        if(!TextUtils.isEmpty(json)){
            try {
                extras = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
                extras = null;
            }
        }
    }

    /**
     * Appends the identity parameters only to non-empty URLs that PluginBean.isAppHost accepts. It
     * always starts with "&", so the URL is expected to already have a query part. Example:
     * "h?a=1" with uid u, cn c and token t becomes "h?a=1&uid-mip=u&cn=c&ssoToken=t". Other URLs,
     * and URLs whose check throws, come back unchanged.
     */
    public String getScanLoginUrl(String openUrl) {

        try {
            if (!TextUtils.isEmpty(openUrl) && PluginBean.isAppHost(openUrl)) {
                openUrl = openUrl + "&uid-mip=" + uid + "&cn=" + cn + "&ssoToken=" + ssoToken;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return openUrl;
    }

    public JSONObject getUrlExtras(String url) {
        // Replaces extras with the URL's query parameters; a URL without a query yields an empty
        // object.
        extras = new JSONObject(parseQueryParams(url));
        return extras;
    }

    public JSONObject createExtra(Map<String, String> map) {
        // Replaces extras with the map's entries and returns the same object, so later getExtra
        // calls include them.
        extras = new JSONObject(map);

        return extras;
    }

    public JSONObject getExtra(Context ctx, JSONArray msg, Map<String, String> extraMap) throws JSONException {

        // Overwrites extras before building the reply, so the reply's extra reflects extraMap.
        extras = new JSONObject(extraMap);

        return getExtra(ctx, msg);
    }

    /**
     * Success needs a non-empty first argument and non-null extras; the reply then has result
     * true, the widget id and the extras. Otherwise result is false, and widgetId is the first
     * argument, or empty when arguments is null. Example: ["w1"] with extras set gives result true
     * and widgetId "w1".
     */
    public JSONObject getExtra(Context context, JSONArray arguments) throws JSONException {
        JSONObject ret = new JSONObject();
        String widgetId = "";
        if (arguments != null) {
            widgetId = arguments.optString(0);
            if (!TextUtils.isEmpty(widgetId) && extras != null) {
                ret.put("result", true);
                ret.put("msg", "Get extra success");
                ret.put("widgetId", widgetId);
                ret.put("extra", extras);

                return ret;
            }
        }

        ret.put("result", false);
        ret.put("msg", "Get extra failed");
        ret.put("widgetId", widgetId);

        return ret;
    }

    public void shakeStart(final Activity activity, final ShakeCallBack callback) {

        // Setup runs later on the current thread's looper, after this call returns. It first
        // releases any detector and player left from a previous start, so only one of each is
        // live.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                releaseShakeDetector();
                // The music stream's current level as a fraction of its maximum, applied to both
                // channels.
                final float volume = getMaxVolume();
                final MediaPlayer mediaPlayer = MediaPlayer.create(activity, R.raw.shake_sound_male);
                // Stored so that releaseShakeDetector can free it; the listener below keeps its
                // own final reference to the same player.
                shakeMediaPlayer = mediaPlayer;
                mediaPlayer.setVolume(volume, volume);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {

                    }
                });
                PluginUtil.this.shakeDetector = new ShakeDetector(activity);
                PluginUtil.this.shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void OnShake() {
                        try {
                            // A shake while the sound is still playing is ignored.
                            if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
                                return;
                            }
                            // If the activity is gone, the listener tears down the player and
                            // detector itself.
                            if ((activity == null) || (activity.isFinishing())) {
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                }
                                releaseShakeDetector();
                                return;
                            }
                            if (PluginUtil.this.shakeDetector == null) {
                                return;
                            }
                            // Shakes within 1500 ms of the last accepted one are dropped. For
                            // example, if one is accepted at t=0, a shake at 1200 ms is ignored
                            // and one at 1600 ms is accepted.
                            if ((lastShakeTime != null) && (System.currentTimeMillis() - lastShakeTime < 1500L)) {
                                return;
                            }
                            // Recorded before the sound and the callback, so even a callback that
                            // throws still counts toward the 1500 ms window.
                            lastShakeTime = System.currentTimeMillis();
                            if (mediaPlayer != null) {
                                mediaPlayer.start();
                            }
                            if (callback != null) {
                                callback.OnShake();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                });
                PluginUtil.this.shakeDetector.start();
            }
        });
    }

    public void shakeStop() {
        // Also posted, so when called on the same thread right after shakeStart, it runs after
        // that setup and releases what the setup created.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                releaseShakeDetector();
            }
        });
    }

    /**
     * Stops and destroys the detector, then releases the player, nulling each so that repeated
     * calls do nothing.
     */
    public final void releaseShakeDetector() {
        if (shakeDetector != null) {
            shakeDetector.stop();
            shakeDetector.destroy();
            shakeDetector = null;
        }
        if (shakeMediaPlayer != null) {
            shakeMediaPlayer.release();
            shakeMediaPlayer = null;
        }
    }

    public final float getMaxVolume() {
        AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Returns 0 when the maximum is 0, which avoids dividing by zero. Example: level 5 of 15
        // gives about 0.33.
        return streamVolumeMax == 0 ? 0f : streamVolume / streamVolumeMax;
    }

    /**
     * 解析出url中问号后的请求参数部分
     *
     * @param strURL url地址
     * @return url请求参数部分
     */
    public static String getQueryString(String strURL) {
        // Returns the text between the first "?" and the next "?" (or the end), and null when
        // there is no "?". Example: "docs/?action=login&type=1" gives "action=login&type=1". A
        // one-character input returns null, and a null strURL throws.
        final String trimmed = strURL.trim();
        final String[] split1 = trimmed.split("[?]");
        if (trimmed.length() > 1) {
            final int len = split1.length;
            if (len > 1)
                if (split1[1] != null) {
                    return split1[1];
                } else {
                    return null;
                }
        }
        return null;
    }

    /**
     * 解析出url参数中的键值对
     * 如 "docs/?action=login&type=1"，解析出action:login type:1
     *
     * @param URL url地址
     * @return url请求参数的键值对
     */
    public static Map<String, String> parseQueryParams(String URL) {
        final Map<String, String> mapRequest = new HashMap<>();
        final String queryString = getQueryString(URL);
        if (TextUtils.isEmpty(queryString)) {
            return mapRequest;
        }
        String strMainParams = null;
        String[] arrSplitParam = null;
        String[] arrSplit = null;
        strMainParams = queryString;

        // Pairs are split on "&" and then on the first "=" only, so "a=b=c" maps a to "b=c". A
        // bare key such as "flag" maps to "", empty segments are dropped, a repeated key keeps its
        // last value, and nothing is URL-decoded.
        arrSplitParam = strMainParams.split("[&]");
        for (String strSplitParam : arrSplitParam) {
            arrSplit = strSplitParam.split("[=]", 2);

            if (arrSplit.length > 1) {
                mapRequest.put(arrSplit[0], arrSplit[1]);
            } else {
                if (!"".equals(arrSplit[0])) {
                    mapRequest.put(arrSplit[0], "");
                }
            }
        }
        return mapRequest;
    }
}
