package event;

/**
 * The mail with this server item id was opened, and so is read.
 */
public class MailItemReadEvent {
    private final String itemId;

    public MailItemReadEvent(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }
}
