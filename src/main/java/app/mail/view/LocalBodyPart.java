/*
 * Holds a MIME body part together with the store key, owning local message, id and size that
 * StoredItem exposes. The size is fixed when the part is constructed and is never derived from the
 * part's body.
 */
package app.mail.view;

import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.internet.MimeBodyPart;
import com.drarezo.mail.mailstore.LocalMessage;

public class LocalBodyPart extends MimeBodyPart implements StoredItem
{

    public final String key;

    public final LocalMessage message;

    public final long id;

    public final long size;

    /**
     * Only the identifying fields are set, and no body or headers are filled in here.
     */
    public LocalBodyPart(String key, LocalMessage message, long id, long size) throws MessagingException {
        this.key = key;
        this.message = message;
        this.id = id;
        this.size = size;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public LocalMessage getMessage() {
        return message;
    }

    @Override
    public long getSize() {
        return size;
    }
}
