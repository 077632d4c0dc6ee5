/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.proguard;

/** What a chat screen hands to the reminder sheets it opens. */
public interface ReminderSheetCallbacks {
    ChatOption getChatOption();

    ChatSettings getMessengerInst();

    NavContext getNavContext();
}
