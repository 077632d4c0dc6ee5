/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.proguard;

public final class MeetingChatOptionProvider {
    private static final ChatOption OPTION = new ChatOption();

    public static ChatOption getChatOption() {
        return OPTION;
    }
}
