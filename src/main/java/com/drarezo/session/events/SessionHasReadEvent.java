/*
 * Event that carries an IMSession and a checkNetwork flag. The no-argument constructor leaves the
 * session null, and the flag is false until it is set.
 */
package com.drarezo.session.events;

import com.drarezo.im.api.model.IMSession;

public class SessionHasReadEvent{

    private IMSession session;


    public SessionHasReadEvent(){}

    private boolean checkNetwork;

    public IMSession getSession() {
        return session;
    }


    public boolean isCheckNetwork() {
        return checkNetwork;
    }

    public void setCheckNetwork(boolean checkNetwork) {
        this.checkNetwork = checkNetwork;
    }
    public SessionHasReadEvent(IMSession session) {
        this.session = session;
    }
}
