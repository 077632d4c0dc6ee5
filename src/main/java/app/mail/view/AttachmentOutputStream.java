/*
 * Copies data into a file and reports the running byte count to a progress listener. Listeners
 * register in a static shared list. When a stream's tag starts with "attachment", the constructor
 * binds the first registered listener whose tag equals it. Each write then reports the new
 * cumulative total, and close unregisters the bound listener before closing the file.
 */
package app.mail.view;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class AttachmentOutputStream extends FileOutputStream
{

    /**
     * Vector is used because listeners are added and removed from other threads; the constructor
     * also locks it while iterating, so registration cannot change the list mid-scan.
     */
    public static List<ProgressListener> listeners = new Vector<>();

    public long bytesWritten = 0L;

    public ProgressListener listener = null;

    public final boolean isAttachment;

    public String tag;

    public static void addListener(ProgressListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(ProgressListener listener) {
        listeners.remove(listener);
    }


    public AttachmentOutputStream(String tag, @NonNull File file) throws FileNotFoundException {
        super(file);
        this.tag = tag;
        // A null or empty tag, or one without the "attachment" prefix, leaves listener null, so
        // writes are never counted.
        isAttachment = !TextUtils.isEmpty(this.tag) && this.tag.startsWith("attachment");
        if (isAttachment) {
            synchronized (listeners) {
                for (ProgressListener listener : listeners) {
                    if (TextUtils.equals(listener.getTag(), this.tag)) {
                        this.listener = listener;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        if (listener != null) {
            listeners.remove(listener);
        }
        super.close();
    }

    @Override
    public void write(@NonNull byte[] b, int offset, int count) throws IOException {
        super.write(b, offset, count);
        if (listener != null) {
            // The count is added only after super.write returns, so a write that throws is not
            // reported as progress.
            bytesWritten += count;
            listener.onProgress(bytesWritten);
        }
    }

}
