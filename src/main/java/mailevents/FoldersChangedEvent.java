package mailevents;

/**
 * Messages moved between folders or changed their read state; unread counts are read again.
 */
public class FoldersChangedEvent {
}
