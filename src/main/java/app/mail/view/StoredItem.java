/*
 * Exposes the store key, id, owning local message and size of an item.
 */
package app.mail.view;

import com.drarezo.mail.mailstore.LocalMessage;

public interface StoredItem {

    public String getKey();

    public long getId();

    public LocalMessage getMessage();

    public long getSize();
}
