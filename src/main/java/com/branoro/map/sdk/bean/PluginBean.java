/*
 * Keeps per-widget extra data in one shared JSON object, parses URL query strings into it, adds
 * login parameters to URLs on the app's own host, and runs a shake detector with a sound. Extras
 * live in mExtras, keyed by widget id, or by "default" when no id is given. The setters write
 * slots, getUrlExtras merges query parameters into a slot, and getExtra reports one slot inside a
 * result object. shakeStart and shakeStop both work on the main thread and share the detector and
 * player that releaseShake frees.
 */
package com.branoro.map.sdk.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.log.MLog;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.mam.R;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.model.MapUserInfo;
import com.branoro.map.sdk.util.ShakeDetector;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginBean extends BaseBean {
    /**
     * Query parameter whose value picks the extras slot in getUrlExtras.
     */
    private static final String IDENTIFIER_KEY = "mc_widget_identifier";
    /**
     * Slot used whenever no widget id is given.
     */
    private static final String DEFAULT_EXTRA_KEY = "default";
    private String openIdentifier;
    /**
     * Time of the last shake that fired the callback; it is kept across shake sessions.
     */
    private Long mShakeStart;
    @SuppressLint("StaticFieldLeak")
    private static volatile PluginBean INSTANCE;
    /**
     * 以 widgetId 为 key 存储所有插件的 extra 数据
     */
    private final JSONObject mExtras = new JSONObject();
    /**
     * Created by shakeStart and released and nulled by releaseShake, both on the main thread.
     */
    private ShakeDetector mShakeDetector;
    private MediaPlayer mMediaPlayer;
    private String mScanExtras;

    public static PluginBean getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (PluginBean.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PluginBean(context.getApplicationContext());
                    INSTANCE.init();
                }
            }
        }
        return INSTANCE;
    }

    private PluginBean(Context context) {
        this.context = context.getApplicationContext();
    }

    private void init() {
        afterInject();
    }

    /**
     * @param url 要切割的url.
     * @return url 中 '?' 之后的部分; 没有 '?' 参数或 url 为空时返回 null.
     */
    private static String truncateUrlPage(String url) {
        // url must not be null. Only the text between the first '?' and any second '?' is
        // returned: "p?a=1&b=2" gives "a=1&b=2", while "p?" and "p" give null.
        url = url.trim();
        String[] queryStrings = url.split("[?]");
        if (url.length() > 1) {
            if (queryStrings.length > 1 && queryStrings[1] != null) {
                return queryStrings[1];
            }
        }
        return null;
    }

    /**
     * @param url 带查询参数的 url; 没有 '?' 参数或为空时返回空的 Map
     * @return 查询参数的键值对
     * !!! 该方法暂不能处理有'#'hash带参数的情况
     */
    public static Map<String, String> getQueryParam(String url) {
        // Splits on '&' and then only on the first '=': "p?a=1&b=x=y&c" gives a="1", b="x=y" and
        // c="". Empty pairs are skipped, a repeated key keeps its last value, and nothing is
        // URL-decoded.
        Map<String, String> params = new HashMap<>();
        String queryStr = truncateUrlPage(url);
        if (TextUtils.isEmpty(queryStr)) return params;
        String[] mm = queryStr.split("[&]");
        for (String pair : mm) {
            String[] param = pair.split("[=]", 2);
            if (param.length > 1) {
                params.put(param[0], param[1]);
            } else {
                if (!TextUtils.isEmpty(param[0])) {
                    params.put(param[0], "");
                }
            }
        }
        return params;
    }

    /**
     * Music-stream volume as a fraction, so 5 of 15 gives 0.33; a zero maximum returns 0 rather
     * than dividing by zero.
     */
    private float getVolume() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return maxVolume == 0 ? 0f : (float) currentVolume / maxVolume;
    }

    /**
     * Nulling both fields makes repeated calls do nothing and lets shakeStart build new ones.
     */
    private void releaseShake() {
        if (mShakeDetector != null) {
            mShakeDetector.stop();
            mShakeDetector.destroy();
            mShakeDetector = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void afterInject() {
        super.afterInject();
    }

    /**
     * Replaces the default slot with the params and returns the whole extras object, not that
     * slot.
     */
    @Deprecated
    public JSONObject createExtra(Map<String, String> params) {
        try {
            mExtras.put(DEFAULT_EXTRA_KEY, new JSONObject(params));
        } catch (JSONException ignored) {
            MLog.e(ignored);
        }
        return mExtras;
    }

    public JSONObject getAllExtras() {
        // Returns the live object, so changes made through it change the stored extras.
        return mExtras;
    }

    /**
     * Writes params into the default slot first, then looks up the slot named by args.
     */
    public JSONObject getExtra(Context context, JSONArray args, Map<String, String> params) throws JSONException {
        createExtra(params);
        return getExtra(context, args);
    }

    public String getOpenIdentifier() {
        return openIdentifier;
    }

    public String getScanExtras() {
        return mScanExtras;
    }

    /**
     * For a non-empty URL on the app host, appends the current user's uid, name and SSO token,
     * joining with '&' when a query already exists and '?' otherwise. Other URLs come back
     * unchanged. If building the string throws, the URL is returned as given, because the
     * assignment only happens after the concatenation succeeds.
     */
    public String getScanLoginUrl(String url) {
        try {
            if (!TextUtils.isEmpty(url) && isAppHost(url)) {
                MapUserInfo userInfo = MapSDK.getCurrentUser();
                if (url.contains("?")) {
                    url += "&uid-mip=" + userInfo.getUid() + "&cn=" + userInfo.getName() + "&ssoToken=" + MapSDK.getSsoToken();
                } else {
                    url += "?uid-mip=" + userInfo.getUid() + "&cn=" + userInfo.getName() + "&ssoToken=" + MapSDK.getSsoToken();
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return url;
    }

    /** Whether the url points at the app's own host or one under it: only those get the user's token. */
    public static boolean isAppHost(String url) {
        // With an app host of b.test, both b.test and a.b.test match, but ab.test does not because
        // of the leading dot; a URL with no host never matches.
        String host = Uri.parse(url).getHost();
        String appHost = Uri.parse(BuildConfigHelper.baseHost()).getHost();
        return host != null && appHost != null && (host.equalsIgnoreCase(appHost)
                || host.toLowerCase(Locale.ROOT).endsWith("." + appHost.toLowerCase(Locale.ROOT)));
    }

    public JSONObject getUrlExtras(String url) {
        try {
            Map<String, String> params = getQueryParam(url);
            JSONObject json = new JSONObject(params);
            Iterator<String> keys = json.keys();
            // Without the identifier parameter the values go to the default slot; the identifier
            // parameter itself is also copied into the slot.
            String identifier = json.optString(IDENTIFIER_KEY, DEFAULT_EXTRA_KEY);
            JSONObject extra = mExtras.optJSONObject(identifier);
            if (extra == null) {
                extra = new JSONObject();
            }
            while (keys.hasNext()) {
                String key = keys.next();
                String value = json.optString(key);
                // Empty values are skipped, so they never overwrite a value already in the slot.
                if (!TextUtils.isEmpty(value)) {
                    try {
                        extra.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            mExtras.put(identifier, extra);
            return extra;
        } catch (Exception e) {
            MLog.e(e);
            // On failure the whole extras object is returned, not a single slot.
            return mExtras;
        }
    }

    public boolean hasExtra(@NonNull String widgetId) {
        return mExtras.has(widgetId);
    }

    @Deprecated
    public void setExtra(JSONObject extra) {
        try {
            mExtras.put(DEFAULT_EXTRA_KEY, extra);
        } catch (JSONException ignored) {
            MLog.e(ignored);
        }
    }

    @Deprecated
    public void setExtras(JSONObject extras) {
        setExtras(null, extras);
    }

    @Deprecated
    public void setExtrasStr(String extras) {
        setExtrasStr(null, extras);
    }

    public void setOpenIdentifier(String openIdentifier) {
        this.openIdentifier = openIdentifier;
    }

    public void setScanExtras(String scanExtras) {
        this.mScanExtras = scanExtras;
    }

    /**
     * Runs on the main thread, inline if already there, and first frees any previous detector and
     * player. A shake fires only when a callback is given, the sound is not playing, and more than
     * 1500 ms have passed since the last fired shake. It then records the time, plays the sound
     * and calls the callback; for example, a shake 1000 ms after the last one is ignored and one
     * at 1600 ms fires.
     */
    public void shakeStart(final ShakeCallBack callBack) {
        uiThread(new Runnable() {
            @Override
            public void run() {
                shakeStop();
                final MediaPlayer mediaPlayer;
                final Context context = MapSDK.getContext();
                final float vol = getVolume();
                mediaPlayer = MediaPlayer.create(context, R.raw.shake_sound_male);
                mMediaPlayer = mediaPlayer;
                mediaPlayer.setVolume(vol, vol);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                    }
                });
                mShakeDetector = new ShakeDetector(context);
                mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
                    @Override
                    public void OnShake() {
                        try {
                            boolean canTrigger = true;
                            if (mShakeStart != null && ((System.currentTimeMillis() - mShakeStart) <= 1500)) {
                                canTrigger = false;
                            }
                            if (!mediaPlayer.isPlaying() && canTrigger && callBack != null) {
                                mShakeStart = System.currentTimeMillis();
                                mediaPlayer.start();
                                callBack.onShake();
                            }
                        } catch (Exception e) {
                            MLog.e(e);
                        }
                    }
                });
                mShakeDetector.start();
            }
        }, true);
    }

    /**
     * With sync true, a call from the main thread frees the resources before returning; a call
     * from another thread posts the work.
     */
    public void shakeStop() {
        uiThread(new Runnable() {
            @Override
            public void run() {
                releaseShake();
            }
        }, true);
    }

    /**
     * An empty or null widgetId writes the default slot. A null extras removes the slot, because
     * Android's JSONObject drops a key put with null, and hasExtra then reports false.
     */
    public void setExtras(@Nullable String widgetId, @Nullable JSONObject extras) {
        try {
            if (TextUtils.isEmpty(widgetId)) {
                mExtras.put(DEFAULT_EXTRA_KEY, extras);
            } else {
                mExtras.put(widgetId, extras);
            }
        } catch (JSONException ignored) {
            MLog.e("extras:" + extras + " error:" + ignored.getMessage());
        }
    }

    public void setExtrasStr(@Nullable String widgetId, @NonNull String extras) {
        try {
            // An empty string clears the slot; text that is not a JSON object is logged and the
            // slot is left as it was.
            JSONObject jsonObject = TextUtils.isEmpty(extras) ? null : new JSONObject(extras);
            setExtras(widgetId, jsonObject);
        } catch (JSONException e) {
            MLog.e("extras:" + extras + " error:" + e.getMessage());
        }
    }

    /**
     * args[0] names the widget. result is true only when that slot holds a JSON object, which then
     * goes under "extra". With args null, widgetId stays null and its key is left out; a missing
     * first element gives an empty id and the failure message.
     */
    public JSONObject getExtra(@NonNull Context context, JSONArray args) throws JSONException {
        JSONObject ret = new JSONObject();
        String widgetId = null;
        if (args != null) {
            widgetId = args.optString(0);
            if (!TextUtils.isEmpty(widgetId)) {
                JSONObject extra = mExtras.optJSONObject(widgetId);
                int strId = extra == null ? R.string.tips_plugin_get_extra_failed : R.string.tips_plugin_get_extra_success;
                ret.put("result", extra != null ? true : false);
                ret.put("msg", context.getString(strId));
                ret.put("widgetId", widgetId);
                ret.put("extra", extra);
                return ret;
            }
        }
        ret.put("result", false);
        ret.put("msg", context.getString(R.string.tips_plugin_get_extra_failed));
        ret.put("widgetId", widgetId);
        return ret;
    }

    /**
     * Called for each shake that passes the checks in shakeStart.
     */
    public interface ShakeCallBack {
        void onShake();
    }
}
