/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.proguard;

public class NavContext {
    private final ChatNavigator navigator = new ChatNavigator();

    public ChatNavigator getNavigator() {
        return navigator;
    }
}
