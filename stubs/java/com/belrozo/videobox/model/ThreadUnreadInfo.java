/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package com.belrozo.videobox.model;

import java.io.Serializable;

/** Unread counts of a comment thread. */
public class ThreadUnreadInfo implements Serializable {
}
