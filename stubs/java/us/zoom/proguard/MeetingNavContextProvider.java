/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.proguard;

public final class MeetingNavContextProvider {
    private static final NavContext NAV_CONTEXT = new NavContext();

    public static NavContext getNavContext() {
        return NAV_CONTEXT;
    }
}
