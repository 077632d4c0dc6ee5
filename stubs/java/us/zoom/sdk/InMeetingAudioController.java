/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.sdk;

/** The local user's audio: joined over VoIP, loudspeaker, muted. Audio can be unmuted once joined. */
public class InMeetingAudioController {
    public enum MobileRTCMicrophoneError {
    }

    private boolean audioConnected;

    public boolean connectAudioWithVoIP() {
        audioConnected = true;
        return true;
    }

    public boolean setLoudSpeakerStatus(boolean on) {
        return audioConnected;
    }

    public boolean muteMyAudio(boolean mute) {
        return audioConnected;
    }
}
