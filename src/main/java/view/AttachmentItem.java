package view;

import android.net.Uri;

/**
 * An attachment as the attachment lists show it.
 */
public interface AttachmentItem {
    Uri getUri();

    String getFileName();

    long getSize();

    boolean isContentAvailable();
}
