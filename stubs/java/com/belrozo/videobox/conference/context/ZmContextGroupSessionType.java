/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package com.belrozo.videobox.conference.context;

public enum ZmContextGroupSessionType {
    CONF_NORMAL
}
