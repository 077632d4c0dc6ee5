/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.sdk;

/** Join settings that the SDK's own meeting screens apply; this stand-in has no such screens. */
public class MeetingSettingsHelper {
    public void disableShowVideoPreviewWhenJoinMeeting(boolean disable) {
    }

    public void setMuteMyMicrophoneWhenJoinMeeting(boolean mute) {
    }

    public void setAutoConnectVoIPWhenJoinMeeting(boolean connect) {
    }

    public void disableAutoShowSelectJoinAudioDlgWhenJoinMeeting(boolean disable) {
    }

    public void setNoUserJoinOrLeaveTipEnabled(boolean enabled) {
    }

    public void setAlwaysShowMeetingToolbarEnabled(boolean enabled) {
    }

    public void setVideoOnWhenMyShare(boolean videoOn) {
    }
}
