/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.sdk;

/** The local user's camera in the meeting: on or muted. */
public class InMeetingVideoController {
    private boolean videoMuted = true;

    public boolean isMyVideoMuted() {
        return videoMuted;
    }

    public boolean muteMyVideo(boolean mute) {
        videoMuted = mute;
        return true;
    }
}
