/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.sdk;

import java.util.ArrayList;
import java.util.List;

/** The meeting the local user is in: its number, the local user, audio and video. */
public class InMeetingService {
    private final List<InMeetingServiceListener> listeners = new ArrayList<>();
    private final InMeetingAudioController audioController = new InMeetingAudioController();
    private final InMeetingVideoController videoController = new InMeetingVideoController();
    private final InMeetingAANController aanController = new InMeetingAANController();
    private long meetingNumber;
    private long myUserId;
    private String myName;

    public void addListener(InMeetingServiceListener listener) {
        listeners.add(listener);
    }

    public InMeetingAudioController getInMeetingAudioController() {
        return audioController;
    }

    public InMeetingVideoController getInMeetingVideoController() {
        return videoController;
    }

    public InMeetingAANController getInMeetingAANController() {
        return aanController;
    }

    public long getCurrentMeetingNumber() {
        return meetingNumber;
    }

    public long getMyUserID() {
        return myUserId;
    }

    /**
     * Only the local user's ID finds an entry in this stub: any other ID, and 0, gives null,
     * whereas the SDK returns the info of each participant in the meeting.
     */
    public InMeetingUserInfo getUserInfoById(long userId) {
        return userId != 0 && userId == myUserId ? new InMeetingUserInfo(myName) : null;
    }

    void enter(long number, String displayName, boolean videoOff) {
        meetingNumber = number;
        myUserId = number % 100000 + 1;
        myName = displayName;
        videoController.muteMyVideo(videoOff);
        List<Long> joined = new ArrayList<>();
        joined.add(myUserId);
        for (InMeetingServiceListener listener : new ArrayList<>(listeners)) listener.onMeetingUserJoin(joined);
    }

    void leave() {
        List<Long> left = new ArrayList<>();
        left.add(myUserId);
        meetingNumber = 0;
        myUserId = 0;
        for (InMeetingServiceListener listener : new ArrayList<>(listeners)) listener.onMeetingUserLeave(left);
    }
}
