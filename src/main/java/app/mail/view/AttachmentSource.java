/*
 * Presents a file on disk as a data source whose content and size are read from the file on every
 * call. An optional attachment model and an opaque tag travel with it for callers to attach and
 * read back.
 */
package app.mail.view;

import com.melletix.k9.mail.internet.SizeAware;
import com.melletix.k9.mail.store.exchange.model.ExAttachment;
import com.drarezo.mail.mailstore.LocalStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class AttachmentSource extends AbstractDataSource implements SizeAware
{

    public final File file;

    public ExAttachment attachment;

    public Object tag;

    public AttachmentSource(String filePath) {
        super();
        file = new File(filePath);
    }

    public ExAttachment getAttachment() {
        return attachment;
    }

    public File getFile(){
        return file;
    }

    public Object getTag() {
        return tag;
    }

    public void setAttachment(ExAttachment attachment) {
        this.attachment = attachment;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public InputStream getInputStream() {
        try {
            // Every call opens a new stream on the file, and the caller must close it.
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            // A missing or unopenable file yields an in-memory stream over
            // LocalStore.EMPTY_BYTE_ARRAY instead of an exception.
            return new ByteArrayInputStream(LocalStore.EMPTY_BYTE_ARRAY);
        }
    }

    @Override
    public long getSize() {
        // File.length returns 0 for a missing file, which matches the fallback stream above.
        return file.length();
    }
}
