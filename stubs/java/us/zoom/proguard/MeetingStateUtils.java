/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.proguard;

import us.zoom.sdk.ZoomSDK;

/** Whether the local user is in a meeting, as the meeting service reports it. */
public final class MeetingStateUtils {
    public static boolean isInMeeting() {
        return ZoomSDK.getInstance().getInMeetingService().getCurrentMeetingNumber() > 0;
    }
}
