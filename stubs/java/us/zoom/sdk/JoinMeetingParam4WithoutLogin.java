/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.sdk;

public class JoinMeetingParam4WithoutLogin {
    public String meetingNo;
    public String displayName;
    public String password;
    public String zoomAccessToken;
    public int userType;
}
