/*
 * Turns an Exchange message model into a MIME message. parse clears all headers and cached fields,
 * then builds a multipart/mixed body: an HTML text part first, then one part for each attachment.
 * Attachment parts hold ExAttachmentBody objects, so their content is downloaded only when
 * written. Address headers come from structured recipient lists, or from comma separated strings
 * when those lists are empty. The accessors pass through to the stored model and return 0 or null
 * until parse has run.
 */
package com.melletix.k9.mail.store.exchange;

import android.text.TextUtils;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.BoundaryGenerator;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.internet.MimeBodyPart;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.internet.TextBody;
import com.melletix.k9.mail.store.exchange.model.ExAddress;
import com.melletix.k9.mail.store.exchange.model.ExAttachment;
import com.melletix.k9.mail.store.exchange.model.ExMessage;
import com.drarezo.mail.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.james.mime4j.codec.EncoderUtil;

public class ExchangeMessage extends MimeMessage {
    private ExMessage mExMessage;
    /**
     * Filled in lazily by getSentDate and reset by parse.
     */
    private Date mSentDate;

    public ExchangeMessage(String uid, Folder folder) {
        this.mUid = uid;
        this.mFolder = folder;
    }

    public int getSendType() {
        if (mExMessage != null) {
            return mExMessage.getSendType();
        }
        return 0;
    }

    public List<ExAttachment> getAttachments() {
        if (mExMessage != null) {
            return mExMessage.getAttachments();
        }
        return null;
    }

    public int hasAttachmentsCount() {
        if (mExMessage != null) {
            return mExMessage.getHasAttachments();
        }
        return 0;
    }

    public String getOldItemId() {
        if (mExMessage != null) {
            return mExMessage.getOldItemID();
        }
        return null;
    }


    public void parse(ExMessage exMessage) throws MessagingException {
        // Clearing everything first lets the same object be parsed again without keeping headers
        // or addresses from the previous message.
        mHeader.clear();
        mFrom = null;
        mTo = null;
        mCc = null;
        mBcc = null;
        mReplyTo = null;
        mMessageId = null;
        mReferences = null;
        mInReplyTo = null;
        mSentDate = null;
        mBody = null;
        mExMessage = exMessage;

        BoundaryGenerator boundaryGenerator = BoundaryGenerator.getInstance();
        // The same boundary string goes into both the Content-Type header and the MimeMultipart,
        // and the two must match for the parts to be split apart again.
        String boundary = boundaryGenerator.generateBoundary();
        addHeader("Content-Type", "multipart/mixed; boundary=\"" + boundary + "\"");
        addHeader("Message-ID", exMessage.getItemId());
        addHeader("Subject", exMessage.getSubject());
        // The sender string decides whether From gets a value at all; the single structured sender
        // is wrapped in a one-element list to fit transferAddress.
        addHeader("From", transferAddress(exMessage.getSender(), Collections.singletonList(exMessage.getMailSender())));
        addHeader("To", transferAddress(exMessage.getToRecipients(), exMessage.getMailToRecipients()));
        addHeader("CC", transferAddress(exMessage.getCcRecipients(), exMessage.getMailCcRecipients()));
        addHeader("BCC", transferAddress(exMessage.getBccRecipients(), exMessage.getMailBccRecipients()));

        if (!TextUtils.isEmpty(exMessage.getBody())) {
            // The size is the character count of the HTML string, not its encoded byte count, and
            // an empty body leaves any earlier value in place.
            this.mSize = exMessage.getBody().length();
        }
        MimeMultipart mp = new MimeMultipart(boundary);
        // The HTML part always comes first, and attachments follow in the order the model lists
        // them.
        MimeBodyPart bp = new MimeBodyPart(new TextBody(mExMessage.getBody()), "text/html");
        mp.addBodyPart(bp);
        if (mExMessage.getAttachments() != null) {
            addAttachmentsToMessage(mp);
        }
        // Only a value of 1 sets the flag; any other value clears it.
        setFlag(Flag.SEEN, exMessage.getIsRead() == 1);
        setFlag(Flag.FLAGGED, exMessage.getFlag() == 1);
        mBody = mp;
    }

    /**
     * Builds an encoded address list, preferring the structured addresses and
     * falling back to the comma separated string. Returns the string unchanged on failure.
     */
    private String transferAddress(String exAddress, List<ExAddress> address) {
        String encodeString;
        // An empty string form gives null even when the structured list has entries.
        if (TextUtils.isEmpty(exAddress)) {
            return null;
        }
        try {
            List<Address> list = new ArrayList<>();
            if (address != null && address.size() > 0) {
                for (ExAddress exAddress1 : address) {
                    list.add(new Address(exAddress1.getMail(), exAddress1.getDisplayName()));
                }
            } else {
                String[] toAddressArray = exAddress.split(",");
                for (String toAddress : toAddressArray) {
                    if (!TextUtils.isEmpty(toAddress) && toAddress.contains("@")) {
                        list.add(new Address(toAddress, toAddress.split("@")[0]));
                    }
                }
            }
            encodeString = Address.toEncodedString(list.toArray(new Address[0]));
        } catch (Exception e) {
            // On any failure the raw string is used as it is, without encoding.
            encodeString = exAddress;
        }
        return encodeString;
    }

    public ExAddress getMailAddress() {
        if (mExMessage != null) {
            return mExMessage.getMailAddress();
        }
        return null;
    }

    private void addAttachmentsToMessage(final MimeMultipart mp) throws MessagingException {
        List<ExAttachment> attachments = mExMessage.getAttachments();
        for (ExAttachment attachment : attachments) {
            // The cast requires the folder to be an ExchangeFolder, and every attachment body is
            // created partial.
            ExAttachmentBody attBody = new ExAttachmentBody(((ExchangeFolder) mFolder).getStore(), attachment);
            MimeBodyPart bp = new MimeBodyPart(attBody);
            String contentType;
            // Inline parts get a type guessed from the file extension, while all other attachments
            // are sent as application/octet-stream.
            if (attachment.isInline()) {
                contentType = MimeUtility.getMimeTypeByExtension(attachment.getName());
            } else {
                contentType = "application/octet-stream";
            }
            String name = EncoderUtil.encodeIfNecessary(attachment.getName(),
                    EncoderUtil.Usage.WORD_ENTITY, 7);
            bp.addHeader("Content-Type", String.format("%s;\r\n name=\"%s\"",
                    contentType,
                    name));
            bp.setEncoding(MimeUtility.getEncodingforType(contentType));
            String contentDisposition;
            if (!attachment.isInline()) {
                // For example, a 2048-byte file named a.pdf gives a disposition with
                // filename="a.pdf" and size=2048.
                contentDisposition =
                        String.format(Locale.US, "attachment;\r\n filename=\"%s\";\r\n size=%d",
                                EncoderUtil.encodeEncodedWord(
                                        attachment.getName(),
                                        null),
                                attachment.getSize());
                bp.addHeader("Content-Disposition",
                        contentDisposition);
            } else {
                // Inline parts get a Content-ID in angle brackets instead of a disposition, so
                // HTML can refer to them through cid: links.
                bp.addHeader("Content-ID", String.format(Locale.US, "<%s>",
                        attachment.getContentId()));
            }
            // The download link is stored on the part, so the part can be fetched later.
            bp.setServerExtra(attachment.getLink());
            mp.addBodyPart(bp);
        }
    }

    @Override
    public Date getSentDate() {
        if (mSentDate == null) {
            // The date comes from the model's received time, so parse must run before this is
            // called.
            mSentDate = DateUtils.parseDate(mExMessage.getDateTimeReceived());
        }
        return mSentDate;
    }

    public void setFlagInternal(Flag flag, boolean set) throws MessagingException {
        super.setFlag(flag, set);
    }
}
