/*
 * Holds one stored message, rebuilt from a messages row and its attachment rows, as a MIME
 * message. populateFromCursor fills headers, flags, HTML body text, preview and sender JSON by
 * column position, and addAttachment collects attachment rows in order. On the first getBody call
 * the MIME body is built and cached: a text/html part, then one part per attachment. Each
 * attachment part reads a local file when one is recorded, or else fetches through the account's
 * Exchange remote store when it has a link. Flag changes through setFlag also reach the folder's
 * database row, but populateFromCursor sets flags on the superclass only.
 */
package com.drarezo.mail.mailstore;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.BoundaryGenerator;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.internet.MimeBodyPart;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.internet.TextBody;
import com.melletix.k9.mail.store.exchange.ExAttachmentBody;
import com.melletix.k9.mail.store.exchange.ExchangeStore;
import com.melletix.k9.mail.store.exchange.model.ExAddress;
import com.melletix.k9.mail.store.exchange.model.ExAttachment;
import com.drarezo.mail.Account;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.mail.view.FileBody;

/**
 * A message as stored on the device. Its body is an HTML part followed by one part per
 * attachment; a server attachment is fetched when its part is read.
 */
public class LocalMessage extends com.melletix.k9.mail.internet.MimeMessage {
    /**
     * Owning store, used to reach the account and, through it, the remote store when building
     * attachment bodies.
     */
    private final LocalStore localStore;
    /**
     * Row id in the messages table; equals and hashCode rely on it.
     */
    private long databaseId;
    private String preview;
    /**
     * Stored body HTML; it becomes the first MIME part and is also set as the message's server
     * extra.
     */
    private String html;
    /**
     * Sender as JSON, parsed again on each getMailAddress call rather than cached.
     */
    private String mailAddressJson;
    private String accessory;
    private Date sentDate;
    /**
     * Kept in the order added; buildBody and getExAttachments both follow that order.
     */
    private final List<LocalAttachment> attachments = new ArrayList<>();

    /**
     * One attachments row: file is a local path when present, and link is the server reference
     * used only when there is no file.
     */
    static class LocalAttachment {
        String name;
        long size;
        String link;
        String contentId;
        boolean inline;
        String file;
    }

    /**
     * The folder goes into the superclass field mFolder, which getFolder casts back to
     * LocalFolder.
     */
    LocalMessage(LocalStore localStore, LocalFolder folder) {
        this.localStore = localStore;
        this.mFolder = folder;
    }

    /**
     * Fills the message from a row of the messages table, selected as LocalFolder.MESSAGE_COLUMNS.
     */
    void populateFromCursor(Cursor cursor) throws MessagingException {
        // Column indexes must match the order of LocalFolder.MESSAGE_COLUMNS; reordering either
        // one shifts every field read below.
        databaseId = cursor.getLong(0);
        mUid = cursor.getString(1);
        // A null column leaves the subject unset instead of passing null on; the same holds for
        // Message-ID, In-Reply-To and Reply_Type below.
        if (cursor.getString(2) != null) {
            setSubject(cursor.getString(2));
        }
        sentDate = new Date(cursor.getLong(3));
        setInternalDate(new Date(cursor.getLong(4)));
        mFrom = Address.unpack(cursor.getString(5));
        mTo = Address.unpack(cursor.getString(6));
        mCc = Address.unpack(cursor.getString(7));
        mBcc = Address.unpack(cursor.getString(8));
        mReplyTo = Address.unpack(cursor.getString(9));
        // Calling super.setFlag skips this class's override, so loading a row does not write flags
        // back to the database; only the value 1 counts as set.
        super.setFlag(Flag.SEEN, cursor.getInt(10) == 1);
        super.setFlag(Flag.FLAGGED, cursor.getInt(11) == 1);
        super.setFlag(Flag.ANSWERED, cursor.getInt(12) == 1);
        super.setFlag(Flag.FORWARDED, cursor.getInt(13) == 1);
        preview = cursor.getString(14);
        if (cursor.getString(15) != null) {
            setMessageId(cursor.getString(15));
        }
        if (cursor.getString(16) != null) {
            setHeader("In-Reply-To", cursor.getString(16));
        }
        if (cursor.getString(17) != null) {
            setHeader("Reply_Type", cursor.getString(17));
        }
        mailAddressJson = cursor.getString(18);
        html = cursor.getString(19);
        mSize = cursor.getLong(20);
        super.setFlag(Flag.X_DOWNLOADED_FULL, cursor.getInt(21) == 1);
        accessory = cursor.getString(22);
        setServerExtra(html);
    }

    void addAttachment(LocalAttachment attachment) {
        attachments.add(attachment);
    }

    public long getId() {
        return databaseId;
    }

    public long getDatabaseId() {
        return databaseId;
    }

    public Account getAccount() {
        return localStore.getAccount();
    }

    @Override
    public LocalFolder getFolder() {
        return (LocalFolder) mFolder;
    }

    public String getPreview() {
        return preview;
    }

    public String getAccessory() {
        return accessory;
    }

    /**
     * The sender as the server named it, with its display name.
     */
    public ExAddress getMailAddress() {
        // A null or empty JSON string gives null.
        return TextUtils.isEmpty(mailAddressJson) ? null : new Gson().fromJson(mailAddressJson, ExAddress.class);
    }

    String getMailAddressJson() {
        return mailAddressJson;
    }

    @Override
    public Date getSentDate() {
        return sentDate;
    }

    /**
     * Changes the flag here and in the database.
     */
    @Override
    public void setFlag(Flag flag, boolean set) throws MessagingException {
        // The flag changes in memory first, then in the database through the folder.
        super.setFlag(flag, set);
        getFolder().updateFlag(this, flag, set);
    }

    /**
     * The attachments as the server lists them: name, size, link.
     */
    public List<ExAttachment> getExAttachments() {
        // A new list each call; setFile is called only when a local path is recorded.
        List<ExAttachment> list = new ArrayList<>();
        for (LocalAttachment attachment : attachments) {
            ExAttachment ex = new ExAttachment();
            ex.setName(attachment.name);
            ex.setSize(attachment.size);
            ex.setLink(attachment.link);
            if (attachment.file != null) {
                ex.setFile(new File(attachment.file));
            }
            list.add(ex);
        }
        return list;
    }

    @Override
    public String getContentType() {
        // Fixed regardless of headers, matching the multipart that buildBody makes.
        return "multipart/mixed";
    }

    @Override
    public Body getBody() {
        // Built once and cached; if building fails, null is returned and mBody stays null, so the
        // next call tries again.
        if (mBody == null) {
            try {
                mBody = buildBody();
            } catch (MessagingException e) {
                return null;
            }
        }
        return mBody;
    }

    private MimeMultipart buildBody() throws MessagingException {
        MimeMultipart multipart = new MimeMultipart(BoundaryGenerator.getInstance().generateBoundary());
        // A null html becomes empty text, so the HTML part is always the first part.
        multipart.addBodyPart(new MimeBodyPart(new TextBody(html == null ? "" : html), "text/html"));
        ExchangeStore exchangeStore = null;
        // Only an ExchangeStore is used; any other store, or a failure to get one, leaves
        // link-only attachments without a body.
        try {
            Store store = getAccount().getRemoteStore();
            if (store instanceof ExchangeStore) {
                exchangeStore = (ExchangeStore) store;
            }
        } catch (MessagingException e) {
            exchangeStore = null;
        }
        for (LocalAttachment attachment : attachments) {
            Body body = null;
            // A local file wins over a link.
            if (attachment.file != null) {
                body = new FileBody(new File(attachment.file));
            } else if (attachment.link != null && exchangeStore != null) {
                ExAttachment ex = new ExAttachment();
                ex.setName(attachment.name);
                ex.setSize(attachment.size);
                ex.setLink(attachment.link);
                body = new ExAttachmentBody(exchangeStore, ex);
            }
            String contentType = MimeUtility.getMimeTypeByExtension(attachment.name);
            MimeBodyPart part = new MimeBodyPart(body);
            part.addHeader("Content-Type", contentType + ";\r\n name=\"" + attachment.name + "\"");
            // Inline parts with a Content-ID get no Content-Disposition, which is how
            // AttachmentExtractor recognises inline parts. Otherwise, for example, name a.pdf and
            // size 2048 give attachment; filename="a.pdf"; size=2048, which that extractor reads
            // back.
            if (attachment.inline && attachment.contentId != null) {
                part.addHeader("Content-ID", "<" + attachment.contentId + ">");
            } else {
                // Locale.US keeps the size digits ASCII.
                part.addHeader("Content-Disposition", String.format(Locale.US,
                        "attachment;\r\n filename=\"%s\";\r\n size=%d", attachment.name, attachment.size));
            }
            // The link also travels on the part as its server extra.
            part.setServerExtra(attachment.link);
            multipart.addBodyPart(part);
        }
        return multipart;
    }

    @Override
    public boolean equals(Object o) {
        // Equal when both the row id and the uid match; TextUtils.equals treats two null uids as
        // equal.
        return o instanceof LocalMessage && ((LocalMessage) o).databaseId == databaseId
                && TextUtils.equals(((LocalMessage) o).mUid, mUid);
    }

    @Override
    public int hashCode() {
        // The hash comes from the id alone, truncated to int; equal messages share an id, so it
        // agrees with equals.
        return (int) databaseId;
    }
}
