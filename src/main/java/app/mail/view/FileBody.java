/*
 * Wraps a device file as a MIME body. writeTo streams the file either base64-encoded or raw,
 * depending on the encoding last set, getInputStream gives the raw bytes, and getSize reports the
 * file's length on disk.
 */
package app.mail.view;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.filter.Base64OutputStream;
import com.melletix.k9.mail.internet.SizeAware;

import org.apache.commons.io.IOUtils;
import org.apache.james.mime4j.util.MimeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A body read from a file on the device, such as an attachment being sent.
 */
public class FileBody implements Body, SizeAware {
    private final File file;
    /**
     * Base64 is the default until setEncoding changes it.
     */
    private String encoding = MimeUtil.ENC_BASE64;

    public FileBody(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    @Override
    public InputStream getInputStream() {
        // A missing file gives null instead of an exception, so callers must check the result.
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Each call opens a new stream, so the body can be written more than once. A missing file
        // throws here, unlike in getInputStream.
        try (InputStream in = new FileInputStream(file)) {
            if (MimeUtil.isBase64Encoding(encoding)) {
                Base64OutputStream b64 = new Base64OutputStream(out);
                IOUtils.copy(in, b64);
                // The base64 stream is closed once the copy ends so that its last encoded bytes
                // get written.
                b64.close();
            } else {
                // Any encoding other than base64 copies the bytes unchanged.
                IOUtils.copy(in, out);
            }
        }
    }

    @Override
    public long getSize() {
        // This is the raw file size, not the size after encoding, and it is 0 for a file that does
        // not exist.
        return file.length();
    }
}
