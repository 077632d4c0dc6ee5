package app.mail.view;

import java.io.InputStream;

/**
 * Where the bytes of an attachment come from.
 */
public abstract class AbstractDataSource {
    public abstract InputStream getInputStream();
}
