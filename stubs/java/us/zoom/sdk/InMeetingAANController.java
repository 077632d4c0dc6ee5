/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.sdk;

/** The meeting's notice panel, which the app hides. */
public class InMeetingAANController {
    public boolean hideAANPanel() {
        return true;
    }
}
