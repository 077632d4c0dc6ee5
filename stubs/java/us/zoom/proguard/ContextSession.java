/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.proguard;

/** The group chat that belongs to the current meeting. */
public class ContextSession {
    private final String groupId;

    public ContextSession(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
