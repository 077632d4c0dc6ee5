package mailevents;

/**
 * Closes the rows of the mail lists that are swiped open.
 */
public class CloseMailListEvent {
}
