/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package com.belrozo.videobox.model.msg;

import us.zoom.proguard.ChatSettings;
import us.zoom.proguard.MeetingStateUtils;

/** The messenger of the meeting chat: it exists while the local user is in a meeting. */
public class MeetingMsgInst extends ChatSettings {
    private static final MeetingMsgInst INSTANCE = new MeetingMsgInst();

    public static MeetingMsgInst getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean hasZoomMessenger() {
        return MeetingStateUtils.isInMeeting();
    }
}
