/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.sdk;

/** The states that MeetingService reports to its listeners. */
public enum MeetingStatus {
    MEETING_STATUS_IDLE, MEETING_STATUS_CONNECTING, MEETING_STATUS_INMEETING, MEETING_STATUS_DISCONNECTING,
    MEETING_STATUS_FAILED, MEETING_STATUS_UNKNOWN
}
