package mailevents;

import com.drarezo.mail.activity.MessageReference;

/**
 * The user deleted the message from its own screen; its list deletes it with an undo.
 */
public class DeleteMessageEvent {
    private final MessageReference messageReference;
    private final boolean read;

    public DeleteMessageEvent(MessageReference messageReference, boolean read) {
        this.messageReference = messageReference;
        this.read = read;
    }

    public MessageReference getMessageReference() {
        return messageReference;
    }

    public boolean isRead() {
        return read;
    }
}
