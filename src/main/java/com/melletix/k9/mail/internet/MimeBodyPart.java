/*
 * One MIME part of a multipart body: an ordered header list, a body, and server-side extra data.
 * The header getters read the first matching field and fall back to defaults where one is absent.
 * writeTo emits the headers, a blank line and then the body.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * One part of a multipart body.
 */
public class MimeBodyPart implements Part {
    /**
     * Shared with subclasses. Every header read and write goes through this one ordered list.
     */
    protected final MimeHeader mHeader = new MimeHeader();
    protected Body mBody;
    private String mServerExtra;

    public MimeBodyPart() {
    }

    public MimeBodyPart(Body body) throws MessagingException {
        setBody(body);
    }

    /**
     * The Content-Type header is added before the body is set, and a null mimeType adds none, so
     * getContentType then reports text/plain.
     */
    public MimeBodyPart(Body body, String mimeType) throws MessagingException {
        if (mimeType != null) {
            addHeader("Content-Type", mimeType);
        }
        setBody(body);
    }

    @Override
    public void addHeader(String name, String value) throws MessagingException {
        mHeader.addHeader(name, value);
    }

    @Override
    public void setHeader(String name, String value) throws MessagingException {
        mHeader.setHeader(name, value);
    }

    @Override
    public void removeHeader(String name) throws MessagingException {
        mHeader.removeHeader(name);
    }

    @Override
    public String[] getHeader(String name) throws MessagingException {
        return mHeader.getHeader(name);
    }

    @Override
    public Body getBody() {
        return mBody;
    }

    @Override
    public void setBody(Body body) throws MessagingException {
        this.mBody = body;
    }

    @Override
    public String getContentType() {
        String contentType = mHeader.getFirstHeader("Content-Type");
        // A missing Content-Type is treated as text/plain. A present one is unfolded, so a header
        // split across lines reads as one line.
        return contentType == null ? "text/plain" : MimeUtility.unfold(contentType);
    }

    @Override
    public String getDisposition() {
        return MimeUtility.unfold(mHeader.getFirstHeader("Content-Disposition"));
    }

    @Override
    public String getContentId() {
        String contentId = mHeader.getFirstHeader("Content-ID");
        if (contentId == null) {
            return null;
        }
        // Strips one surrounding pair of angle brackets and the spaces next to them, so "
        // <part1.abc> " gives "part1.abc".
        return contentId.replaceAll("^\\s*<|>\\s*$", "");
    }

    @Override
    public String getMimeType() {
        // Lowercased with Locale.US, so comparisons don't depend on the device language.
        return MimeUtility.getHeaderParameter(getContentType(), null).toLowerCase(Locale.US);
    }

    @Override
    public boolean isMimeType(String mimeType) {
        return getMimeType().equalsIgnoreCase(mimeType);
    }

    @Override
    public void setEncoding(String encoding) throws MessagingException {
        // The body is told first. A MimeMultipart body throws for anything but 7bit or 8bit, and
        // in that case the header is left unchanged.
        if (mBody != null) {
            mBody.setEncoding(encoding);
        }
        mHeader.setHeader("Content-Transfer-Encoding", encoding);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        mHeader.writeTo(out);
        // This CRLF is the blank line that separates the headers from the body. It is written even
        // when there is no body.
        out.write('\r');
        out.write('\n');
        if (mBody != null) {
            mBody.writeTo(out);
        }
    }

    @Override
    public String getServerExtra() {
        return mServerExtra;
    }

    @Override
    public void setServerExtra(String serverExtra) {
        this.mServerExtra = serverExtra;
    }
}
