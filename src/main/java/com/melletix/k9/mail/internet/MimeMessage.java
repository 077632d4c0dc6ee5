/*
 * A whole message built from MIME headers and an optional body. Subject, date and content fields
 * are read from the headers on each call, while the address, Message-ID and References fields are
 * parsed on first read and kept in fields. The setters for those keep the header and the kept
 * value in step. writeTo emits the headers, a blank line and then the body.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;

import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A message kept as MIME headers and a body. The address, id and reference fields are read
 * from the headers on first use and kept.
 */
public class MimeMessage extends Message {
    /**
     * Day, date, time and numeric zone such as +0100. Locale.US keeps the day and month names in
     * English whatever the device language.
     */
    private static final String DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z";

    /**
     * Each getter and setter below works on this one header list; the cached fields after it hold
     * parsed copies of some of its values.
     */
    protected final MimeHeader mHeader = new MimeHeader();
    protected Address[] mFrom;
    protected Address[] mTo;
    protected Address[] mCc;
    protected Address[] mBcc;
    protected Address[] mReplyTo;
    protected String mMessageId;
    protected String[] mReferences;
    protected String[] mInReplyTo;
    protected Body mBody;
    protected long mSize;
    private String mServerExtra;

    @Override
    public String getSubject() {
        // A null subject leaves the existing Subject header unchanged when set, because
        // MimeHeader.setHeader ignores null values.
        return MimeUtility.unfoldAndDecode(mHeader.getFirstHeader("Subject"));
    }

    @Override
    public void setSubject(String subject) {
        mHeader.setHeader("Subject", subject);
    }

    @Override
    public Date getSentDate() {
        String date = mHeader.getFirstHeader("Date");
        if (date == null) {
            return null;
        }
        try {
            // parse(String) stops where the pattern ends, so trailing text such as a zone comment
            // is ignored. A date without the leading weekday fails, and the method returns null.
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(MimeUtility.unfold(date).trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * With hideTimeZone the date is written in UTC, so the sender's zone is not shown.
     */
    @Override
    public void setSentDate(Date sentDate, boolean hideTimeZone) {
        // A new formatter on each call, because SimpleDateFormat keeps state and cannot be shared
        // between threads.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        if (hideTimeZone) {
            // Without this, the format uses the default time zone of the JVM.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        mHeader.setHeader("Date", format.format(sentDate));
    }

    @Override
    public Address[] getRecipients(RecipientType type) {
        // Once read, each array is kept. Later edits through setHeader, addHeader or removeHeader
        // do not reach it, and only setRecipients replaces it. Any type other than TO or CC, that
        // is BCC, takes the default branch.
        switch (type) {
            case TO:
                if (mTo == null) {
                    mTo = Address.parse(MimeUtility.unfold(mHeader.getFirstHeader("To")));
                }
                return mTo;
            case CC:
                if (mCc == null) {
                    mCc = Address.parse(MimeUtility.unfold(mHeader.getFirstHeader("CC")));
                }
                return mCc;
            default:
                if (mBcc == null) {
                    mBcc = Address.parse(MimeUtility.unfold(mHeader.getFirstHeader("BCC")));
                }
                return mBcc;
        }
    }

    @Override
    public void setRecipients(RecipientType type, Address[] addresses) {
        // Maps the type to its header name, so TO gives "To", CC gives "CC" and anything else
        // gives "BCC".
        String name = type == RecipientType.TO ? "To" : type == RecipientType.CC ? "CC" : "BCC";
        // A null or empty list removes the header and caches an empty array, so a later get
        // returns that empty array without reparsing.
        if (addresses == null || addresses.length == 0) {
            mHeader.removeHeader(name);
            addresses = new Address[0];
        } else {
            mHeader.setHeader(name, Address.toEncodedString(addresses));
        }
        if (type == RecipientType.TO) {
            mTo = addresses;
        } else if (type == RecipientType.CC) {
            mCc = addresses;
        } else {
            mBcc = addresses;
        }
    }

    @Override
    public Address[] getFrom() {
        if (mFrom == null) {
            mFrom = Address.parse(MimeUtility.unfold(mHeader.getFirstHeader("From")));
        }
        return mFrom;
    }

    @Override
    public void setFrom(Address from) {
        // Clearing mFrom makes the next getFrom parse the header again, which has just been
        // removed.
        if (from == null) {
            mHeader.removeHeader("From");
            mFrom = null;
        } else {
            mHeader.setHeader("From", from.toEncodedString());
            // The cache is set straight to the given address rather than reparsed from the encoded
            // header.
            mFrom = new Address[]{from};
        }
    }

    @Override
    public Address[] getReplyTo() {
        if (mReplyTo == null) {
            mReplyTo = Address.parse(MimeUtility.unfold(mHeader.getFirstHeader("Reply-To")));
        }
        return mReplyTo;
    }

    @Override
    public String getMessageId() {
        // Read raw from the first Message-ID header, with no unfolding, unlike the address fields.
        if (mMessageId == null) {
            mMessageId = mHeader.getFirstHeader("Message-ID");
        }
        return mMessageId;
    }

    public void setMessageId(String messageId) {
        mHeader.setHeader("Message-ID", messageId);
        mMessageId = messageId;
    }

    @Override
    public String[] getReferences() {
        if (mReferences == null) {
            // Unfolded and split on runs of whitespace. For example, " <id1>\r\n <id2>" gives
            // ["<id1>", "<id2>"], and a missing or blank header gives an empty array.
            String references = MimeUtility.unfold(mHeader.getFirstHeader("References"));
            mReferences = references == null || references.trim().isEmpty() ? new String[0]
                    : references.trim().split("\\s+");
        }
        return mReferences;
    }

    @Override
    public long getSize() {
        return mSize;
    }

    @Override
    public void addHeader(String name, String value) {
        mHeader.addHeader(name, value);
    }

    @Override
    public void setHeader(String name, String value) {
        mHeader.setHeader(name, value);
    }

    @Override
    public void removeHeader(String name) {
        mHeader.removeHeader(name);
    }

    @Override
    public String[] getHeader(String name) {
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
        // Same rule as MimeBodyPart: text/plain when the Content-Type header is absent, otherwise
        // unfolded.
        return contentType == null ? "text/plain" : MimeUtility.unfold(contentType);
    }

    @Override
    public String getDisposition() {
        return MimeUtility.unfold(mHeader.getFirstHeader("Content-Disposition"));
    }

    @Override
    public String getContentId() {
        // A whole message has no Content-ID here, so this is always null.
        return null;
    }

    @Override
    public String getMimeType() {
        return MimeUtility.getHeaderParameter(getContentType(), null).toLowerCase(Locale.US);
    }

    @Override
    public boolean isMimeType(String mimeType) {
        return getMimeType().equalsIgnoreCase(mimeType);
    }

    @Override
    public void setEncoding(String encoding) throws MessagingException {
        // The body is told before the header changes, so a multipart body that throws leaves the
        // header unchanged.
        if (mBody != null) {
            mBody.setEncoding(encoding);
        }
        mHeader.setHeader("Content-Transfer-Encoding", encoding);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        mHeader.writeTo(out);
        // This blank line separates the headers from the body and is written even when there is no
        // body.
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
