/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Entry to the meetings SDK. initialize() reports its result on the main thread: 0 once an app key
 * and secret are given, 1 without a context or listener, 2 for an empty key or secret.
 */
public class ZoomSDK {
    private static final ZoomSDK INSTANCE = new ZoomSDK();

    private boolean initialized;
    private final MeetingService meetingService = new MeetingService(this);
    private final InMeetingService inMeetingService = new InMeetingService();
    private final MeetingSettingsHelper meetingSettingsHelper = new MeetingSettingsHelper();
    private final ZoomUIService zoomUIService = new ZoomUIService();

    public static ZoomSDK getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        final int errorCode;
        if (context == null || listener == null || params == null) {
            errorCode = 1;
        } else if (TextUtils.isEmpty(params.appKey) || TextUtils.isEmpty(params.appSecret)) {
            errorCode = 2;
        } else {
            errorCode = 0;
        }
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = errorCode == 0;
            listener.onZoomSDKInitializeResult(errorCode, 0);
        });
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }

    public InMeetingService getInMeetingService() {
        return inMeetingService;
    }

    public MeetingSettingsHelper getMeetingSettingsHelper() {
        return meetingSettingsHelper;
    }

    public ZoomUIService getZoomUIService() {
        return zoomUIService;
    }

    public boolean logoutZoom() {
        return true;
    }
}
