package com.drarezo.session.events;

/**
 * Asks for a personal assistant's session to be deleted from the session list.
 */
public class DeletePersonAssistantEvent {

    private final String sid;

    public DeletePersonAssistantEvent(String sid) {
        this.sid = sid;
    }

    public String getSid() {
        return sid;
    }
}
