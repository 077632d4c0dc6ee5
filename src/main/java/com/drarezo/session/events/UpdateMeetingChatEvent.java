/*
 * Mutable event that carries one IMMessage, which the setter can replace after construction.
 */
package com.drarezo.session.events;

import com.drarezo.im.api.model.IMMessage;

public class UpdateMeetingChatEvent {
    private IMMessage message;

    public UpdateMeetingChatEvent(IMMessage message) {
        this.message = message;
    }

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }
}
