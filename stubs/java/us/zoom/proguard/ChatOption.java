/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.proguard;

/** How a chat screen behaves; the meeting chat uses the defaults. */
public class ChatOption {
}
