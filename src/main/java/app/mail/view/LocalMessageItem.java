/*
 * Holds a MIME message together with the store key, owning local message and id that StoredItem
 * exposes. The getSize method that StoredItem requires is inherited from MimeMessage and not
 * declared here.
 */
package app.mail.view;

import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.internet.MimeMessage;
import com.drarezo.mail.mailstore.LocalMessage;

public class LocalMessageItem extends MimeMessage implements StoredItem
{


    public final String key;

    public final LocalMessage message;

    public final long id;


    public LocalMessageItem(String key, LocalMessage message, long id) throws MessagingException {
        this.key = key;
        this.message = message;
        this.id = id;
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
}
