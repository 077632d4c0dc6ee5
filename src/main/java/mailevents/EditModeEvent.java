package mailevents;

/**
 * Asks the mail screen to leave the empty folder for the inbox.
 */
public class EditModeEvent {
}
