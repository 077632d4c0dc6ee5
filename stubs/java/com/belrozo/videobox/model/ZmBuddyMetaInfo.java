/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package com.belrozo.videobox.model;

import java.io.Serializable;

/** The contact a one-to-one chat is with. */
public class ZmBuddyMetaInfo implements Serializable {
    private final String jid;

    public ZmBuddyMetaInfo(String jid) {
        this.jid = jid;
    }

    public String getJid() {
        return jid;
    }
}
