/*
 * Gathers a message's settings through chained setters that each return the same builder, then
 * build turns them into a MimeMessage in one pass: sender, recipients, subject, date, a new
 * Message-ID, reply headers, one text/html part from buildHtml and one part per attachment, all
 * under multipart/mixed. buildHtml reads only the text, signature and quote fields, so it can also
 * be called alone for the body.
 */
package ka;

import android.text.TextUtils;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.BoundaryGenerator;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.internet.MimeBodyPart;
import com.melletix.k9.mail.internet.MimeHeader;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.internet.TextBody;
import com.drarezo.mail.Account;
import com.drarezo.mail.Identity;
import com.drarezo.mail.activity.misc.Attachment;
import com.drarezo.mail.message.InsertableHtmlContent;
import com.drarezo.mail.message.QuotedTextMode;
import com.drarezo.mail.message.SimpleMessageFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.mail.view.FileBody;

/**
 * Builds a message to send or save: headers, the text as HTML with signature and quote, and the
 * attachments. The HTML is also kept as the message's server extra, the body form the Exchange
 * server takes.
 */
public class ReplyMessageBuilder {
    private String subject;
    private Date sentDate;
    private boolean hideTimeZone;
    private String inReplyTo;
    private String references;
    private boolean requestReadReceipt;
    private Identity identity;
    private SimpleMessageFormat messageFormat = SimpleMessageFormat.HTML;
    /**
     * Defaults to empty so buildHtml has text to encode when setText is never called.
     */
    private String text = "";
    private List<Attachment> attachments = new ArrayList<>();
    private String signature;
    private boolean signatureBeforeQuotedText;
    private boolean identityChanged;
    private boolean signatureChanged;
    private int cursorPosition;
    private boolean draft;
    private boolean pgpInlineEnabled;
    private Account.QuoteStyle quoteStyle;
    private String activeSignature;
    /**
     * NONE by default, so buildHtml leaves out any quote until SHOW is set.
     */
    private QuotedTextMode quotedTextMode = QuotedTextMode.NONE;
    private InsertableHtmlContent quotedHtmlContent;
    private boolean replyAfterQuote;
    private List<Address> to = new ArrayList<>();
    private List<Address> cc = new ArrayList<>();
    private List<Address> bcc = new ArrayList<>();
    /**
     * Null unless set; build then writes REPLY only when In-Reply-To is present.
     */
    private MimeHeader.ReplyType replyType;

    public ReplyMessageBuilder setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public ReplyMessageBuilder setSentDate(Date sentDate) {
        this.sentDate = sentDate;
        return this;
    }

    public ReplyMessageBuilder setHideTimeZone(boolean hideTimeZone) {
        this.hideTimeZone = hideTimeZone;
        return this;
    }

    public ReplyMessageBuilder setInReplyTo(String inReplyTo) {
        this.inReplyTo = inReplyTo;
        return this;
    }

    public ReplyMessageBuilder setReferences(String references) {
        this.references = references;
        return this;
    }

    public ReplyMessageBuilder setRequestReadReceipt(boolean requestReadReceipt) {
        this.requestReadReceipt = requestReadReceipt;
        return this;
    }

    public ReplyMessageBuilder setIdentity(Identity identity) {
        this.identity = identity;
        return this;
    }

    public ReplyMessageBuilder setMessageFormat(SimpleMessageFormat messageFormat) {
        this.messageFormat = messageFormat;
        return this;
    }

    public ReplyMessageBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public ReplyMessageBuilder setAttachments(List<Attachment> attachments) {
        // Null becomes an empty list, so build adds no attachment parts.
        this.attachments = attachments == null ? new ArrayList<>() : attachments;
        return this;
    }

    public ReplyMessageBuilder setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public ReplyMessageBuilder setSignatureBeforeQuotedText(boolean signatureBeforeQuotedText) {
        this.signatureBeforeQuotedText = signatureBeforeQuotedText;
        return this;
    }

    public ReplyMessageBuilder setIdentityChanged(boolean identityChanged) {
        this.identityChanged = identityChanged;
        return this;
    }

    public ReplyMessageBuilder setSignatureChanged(boolean signatureChanged) {
        this.signatureChanged = signatureChanged;
        return this;
    }

    public ReplyMessageBuilder setCursorPosition(int cursorPosition) {
        this.cursorPosition = cursorPosition;
        return this;
    }

    public ReplyMessageBuilder setDraft(boolean draft) {
        this.draft = draft;
        return this;
    }

    public ReplyMessageBuilder setPgpInlineEnabled(boolean pgpInlineEnabled) {
        this.pgpInlineEnabled = pgpInlineEnabled;
        return this;
    }

    public ReplyMessageBuilder setQuoteStyle(Account.QuoteStyle quoteStyle) {
        this.quoteStyle = quoteStyle;
        return this;
    }

    public ReplyMessageBuilder setActiveSignature(String activeSignature) {
        this.activeSignature = activeSignature;
        return this;
    }

    public ReplyMessageBuilder setQuotedTextMode(QuotedTextMode quotedTextMode) {
        this.quotedTextMode = quotedTextMode;
        return this;
    }

    public ReplyMessageBuilder setQuotedHtmlContent(InsertableHtmlContent quotedHtmlContent) {
        this.quotedHtmlContent = quotedHtmlContent;
        return this;
    }

    public ReplyMessageBuilder setReplyAfterQuote(boolean replyAfterQuote) {
        this.replyAfterQuote = replyAfterQuote;
        return this;
    }

    /**
     * The list is kept as given, not copied, so later changes to it show in build; as with setCc
     * and setBcc, it must not be null because build calls toArray on it.
     */
    public ReplyMessageBuilder setTo(List<Address> to) {
        this.to = to;
        return this;
    }

    public ReplyMessageBuilder setCc(List<Address> cc) {
        this.cc = cc;
        return this;
    }

    public ReplyMessageBuilder setBcc(List<Address> bcc) {
        this.bcc = bcc;
        return this;
    }

    /**
     * What the message answers; with an In-Reply-To and no type, it is a reply.
     */
    public ReplyMessageBuilder setReplyType(MimeHeader.ReplyType replyType) {
        this.replyType = replyType;
        return this;
    }

    /**
     * The text with the active signature and, when shown, the quote, as HTML.
     */
    public String buildHtml() {
        // Escapes HTML special characters first, then turns line breaks into br tags: "a<b\nc"
        // becomes "a&lt;b<br>c".
        String html = TextUtils.htmlEncode(text).replace("\n", "<br>");
        // The signature goes right after the text when it is to precede the quote, or when no
        // quote is shown; otherwise it waits for the branch below, so it is added at most once.
        if (!TextUtils.isEmpty(activeSignature) && (signatureBeforeQuotedText || quotedHtmlContent == null
                || quotedTextMode != QuotedTextMode.SHOW)) {
            html += "<br>" + TextUtils.htmlEncode(activeSignature).replace("\n", "<br>");
        }
        if (quotedHtmlContent != null && quotedTextMode == QuotedTextMode.SHOW) {
            // The quoted content's insert builds the combined HTML from the reply text and
            // replyAfterQuote; its result replaces html.
            html = quotedHtmlContent.insert(html, replyAfterQuote);
            // A signature placed after the quote goes at the very end, following the whole
            // combined HTML.
            if (!TextUtils.isEmpty(activeSignature) && !signatureBeforeQuotedText) {
                html += "<br>" + TextUtils.htmlEncode(activeSignature).replace("\n", "<br>");
            }
        }
        return html;
    }

    public MimeMessage build() throws MessagingException {
        MimeMessage message = new MimeMessage();
        // No From header is written when there is no identity or it has no email.
        if (identity != null && identity.getEmail() != null) {
            message.setFrom(new Address(identity.getEmail(), identity.getName()));
        }
        message.setRecipients(Message.RecipientType.TO, to.toArray(new Address[0]));
        message.setRecipients(Message.RecipientType.CC, cc.toArray(new Address[0]));
        message.setRecipients(Message.RecipientType.BCC, bcc.toArray(new Address[0]));
        message.setSubject(subject);
        // A missing date means now; hideTimeZone is passed along with it.
        message.setSentDate(sentDate == null ? new Date() : sentDate, hideTimeZone);
        message.setMessageId("<" + UUID.randomUUID() + "@" + (identity == null || identity.getEmail() == null
                ? "localhost" : identity.getEmail().replaceAll(".*@", "")) + ">");
        // With In-Reply-To set, Reply_Type defaults to REPLY; without it, Reply_Type is written
        // only when a type was given.
        if (!TextUtils.isEmpty(inReplyTo)) {
            message.setHeader("In-Reply-To", inReplyTo);
            message.setHeader("Reply_Type", (replyType == null ? MimeHeader.ReplyType.REPLY : replyType).toString());
        } else if (replyType != null) {
            message.setHeader("Reply_Type", replyType.toString());
        }
        if (!TextUtils.isEmpty(references)) {
            message.setHeader("References", references);
        }
        // A read receipt request needs the sender's address to be sent to, so it is skipped
        // without one.
        if (requestReadReceipt && identity != null && identity.getEmail() != null) {
            message.setHeader("Disposition-Notification-To", identity.getEmail());
        }
        // One HTML string serves as both the server extra and the text/html part, so the two
        // cannot differ.
        String html = buildHtml();
        message.setServerExtra(html);
        // A fresh boundary for each message separates the parts.
        MimeMultipart multipart = new MimeMultipart(BoundaryGenerator.getInstance().generateBoundary());
        multipart.addBodyPart(new MimeBodyPart(new TextBody(html), "text/html"));
        for (Attachment attachment : attachments) {
            File file = attachment.getFile();
            // An attachment without a file still gets a part, with no body but with its headers
            // and link.
            MimeBodyPart part = new MimeBodyPart(file == null ? null : new FileBody(file));
            // The attachment's own type wins; otherwise the type is looked up from the name's
            // extension.
            String type = attachment.contentType != null ? attachment.contentType
                    : MimeUtility.getMimeTypeByExtension(attachment.name);
            part.addHeader("Content-Type", type + ";\r\n name=\"" + attachment.name + "\"");
            // Locale.US keeps the size digits plain ASCII; each header value continues on a new
            // line begun with CRLF and a space.
            part.addHeader("Content-Disposition", String.format(Locale.US, "attachment;\r\n filename=\"%s\";\r\n size=%d",
                    attachment.name, attachment.size));
            // The attachment's link goes along as the part's server extra.
            part.setServerExtra(attachment.link);
            multipart.addBodyPart(part);
        }
        // The message itself is typed multipart/mixed to match the multipart body set next.
        message.setHeader("Content-Type", "multipart/mixed");
        message.setBody(multipart);
        return message;
    }
}
