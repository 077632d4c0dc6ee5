/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.proguard;

/** One messenger instance of the SDK (meeting chat, team chat). */
public abstract class ChatSettings {
    public abstract boolean hasZoomMessenger();
}
