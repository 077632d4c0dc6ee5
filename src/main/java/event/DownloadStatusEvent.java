package event;

/**
 * An attachment download stopped before it ended.
 */
public class DownloadStatusEvent {
}
