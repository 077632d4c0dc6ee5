/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.sdk;

/** Called by the meeting screens; the defaults let the SDK act as usual. */
public class SimpleZoomUIDelegate {
    public boolean onClickEndButton() {
        return false;
    }

    public void afterMeetingMinimized(android.app.Activity activity) {
    }
}
