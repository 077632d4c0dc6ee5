/*
 * Streams an Exchange attachment's content on demand with an HTTP GET to the attachment's link,
 * sent through the store's HTTP client. writeTo pulls that stream and copies it through a Base64
 * or quoted-printable encoder, chosen by the current transfer encoding. Nothing is cached, so each
 * getInputStream or writeTo call starts a new request. The reported size comes from the attachment
 * metadata rather than from the downloaded bytes.
 */
package com.melletix.k9.mail.store.exchange;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.filter.Base64OutputStream;
import com.melletix.k9.mail.internet.SizeAware;
import com.melletix.k9.mail.store.exchange.model.ExAttachment;
import com.drarezo.log.MLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.IOUtils;
import org.apache.james.mime4j.codec.QuotedPrintableOutputStream;
import org.apache.james.mime4j.util.MimeUtil;

public class ExAttachmentBody implements Body, SizeAware {
    /**
     * Starts as base64, so writeTo encodes as base64 until setEncoding picks another value; an
     * encoding that is neither base64 nor quoted-printable is copied raw.
     */
    private String mEncoding = MimeUtil.ENC_BASE64;
    private ExAttachment mAttachment;
    private ExchangeStore mStore;
    private boolean partial;

    public ExAttachmentBody(ExchangeStore store, ExAttachment attachment) {
        super();
        this.mAttachment = attachment;
        this.mStore = store;
        // The two-argument constructor marks the body as partial; within this class the flag is
        // only reported back through isPartial.
        this.partial = true;
    }

    public ExAttachmentBody(ExchangeStore store, ExAttachment attachment, boolean partial) {
        super();
        this.mAttachment = attachment;
        this.mStore = store;
        this.partial = partial;
    }

    @Override
    public InputStream getInputStream() {
        // Any failure, a non-2xx status included, is logged and gives null, so callers must be
        // ready for a null stream.
        try {
            ExchangeHttpClient client = mStore.getHttpClient();
            Request.Builder builder = new Request.Builder().get().url(mAttachment.getLink());
            Response response = client.executeOverride(builder);
            if (!response.isSuccessful()) {
                response.close();
                throw new Exception("HTTP " + response.code() + " " + response.message());
            }
            // The returned stream keeps the response open until it is closed; writeTo closes it in
            // its outer finally.
            return response.body().byteStream();
        } catch (Exception e) {
            MLog.e(e);
        }
        return null;
    }

    @Override
    public long getSize() {
        // This is the metadata size, which can differ from what writeTo emits, since base64 output
        // is about a third larger than the raw bytes.
        return mAttachment.getSize();
    }

    public boolean isPartial() {
        return partial;
    }

    @Override
    public void setEncoding(String encoding) throws MessagingException {
        mEncoding = encoding;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        InputStream in = getInputStream();
        try {
            try {
                boolean closeStream = false;
                // Wrap the content with a Base64 or QuotedPrintable encoder stream
                if (MimeUtil.isBase64Encoding(mEncoding)) {
                    out = new Base64OutputStream(out);
                    closeStream = true;
                } else if (MimeUtil.isQuotedPrintableEncoded(mEncoding)) {
                    // The false argument selects text mode rather than binary mode for the
                    // encoder.
                    out = new QuotedPrintableOutputStream(out, false);
                    closeStream = true;
                }

                try {
                    IOUtils.copy(in, out);
                } finally {
                    // Only an encoder created here is closed, so a raw copy leaves the caller's
                    // stream open.
                    if (closeStream) {
                        // Close the Base64/QuotedPrintable stream if we created it
                        out.close();
                    }
                }
            } catch (Exception e) {
                // Errors are logged and rethrown. A null input stream fails inside the copy and
                // ends up here, so the caller learns the body is incomplete.
                MLog.e(e);
                throw new IOException(e);
            }
        } finally {
            // The download stream is closed whether the copy succeeded or failed.
            if (in != null) {
                in.close();
            }
        }
    }
}
