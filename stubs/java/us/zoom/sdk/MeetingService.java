/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins and leaves meetings. Status changes reach the listeners on the main thread, as the SDK
 * sends them: connecting, then in meeting; disconnecting, then idle.
 */
public class MeetingService {
    private static final int MEETING_ERROR_SUCCESS = 0;
    private static final int MEETING_ERROR_INVALID_ARGUMENTS = 1;
    private static final int MEETING_ERROR_INCORRECT_MEETING_NUMBER = 4;

    private final List<MeetingServiceListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ZoomSDK sdk;
    private MeetingStatus status = MeetingStatus.MEETING_STATUS_IDLE;

    MeetingService(ZoomSDK sdk) {
        this.sdk = sdk;
    }

    public void addListener(MeetingServiceListener listener) {
        listeners.add(listener);
    }

    public int joinMeetingWithParams(Context context, JoinMeetingParam4WithoutLogin params, JoinMeetingOptions options) {
        if (!sdk.isInitialized() || params == null || TextUtils.isEmpty(params.displayName)) {
            return MEETING_ERROR_INVALID_ARGUMENTS;
        }
        if (TextUtils.isEmpty(params.meetingNo) || !TextUtils.isDigitsOnly(params.meetingNo)
                || params.meetingNo.length() > 18) {
            post(MeetingStatus.MEETING_STATUS_FAILED, MEETING_ERROR_INCORRECT_MEETING_NUMBER);
            return MEETING_ERROR_INCORRECT_MEETING_NUMBER;
        }
        long number = Long.parseLong(params.meetingNo);
        boolean videoOff = options == null || options.no_video;
        post(MeetingStatus.MEETING_STATUS_CONNECTING, MEETING_ERROR_SUCCESS);
        main.post(() -> {
            sdk.getInMeetingService().enter(number, params.displayName, videoOff);
            report(MeetingStatus.MEETING_STATUS_INMEETING, MEETING_ERROR_SUCCESS);
        });
        return MEETING_ERROR_SUCCESS;
    }

    public void leaveCurrentMeeting(boolean endMeeting) {
        if (status != MeetingStatus.MEETING_STATUS_INMEETING) return;
        post(MeetingStatus.MEETING_STATUS_DISCONNECTING, MEETING_ERROR_SUCCESS);
        main.post(() -> {
            sdk.getInMeetingService().leave();
            report(MeetingStatus.MEETING_STATUS_IDLE, MEETING_ERROR_SUCCESS);
        });
    }

    /** The SDK's meeting screen is not part of this stand-in, so there is nothing to bring back. */
    public void returnToMeeting(Context context) {
    }

    private void post(MeetingStatus next, int errorCode) {
        main.post(() -> report(next, errorCode));
    }

    private void report(MeetingStatus next, int errorCode) {
        status = next;
        for (MeetingServiceListener listener : new ArrayList<>(listeners)) {
            listener.onMeetingStatusChanged(next, errorCode, 0);
        }
    }
}
