/*
 * Mutable event that carries one IMMessage, which the setter can replace after construction.
 */
package com.drarezo.session.events;

import com.drarezo.im.api.model.IMMessage;

public class GroupAVChatStatusEvent {
    private IMMessage message;

    public GroupAVChatStatusEvent(IMMessage message) {
        this.message = message;
    }

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }
}
