package event;

/**
 * The mail with this server item id was moved out of its folder.
 */
public class MailDeletedEvent {
    private final String itemId;

    public MailDeletedEvent(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }
}
