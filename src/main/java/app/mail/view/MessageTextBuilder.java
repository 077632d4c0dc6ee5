/*
 * Builds the display model of a message. It chooses the crypto-extracted root part when there is
 * one, then collects that part's viewables and attachments. From the viewables it renders two
 * strings in one pass: a CRLF-separated text made through buildHtmlText and the text header and
 * separator helpers, and an HTML summary made through buildPlainText and the HTML header helpers.
 * DisplayMessage receives the summary, while extra crypto parts contribute only their CRLF text.
 * Throughout, a hasPrevious flag decides whether a part is preceded by a file-name separator.
 */
package app.mail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.internet.MessageExtractor;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.internet.Viewable;
import com.melletix.k9.mail.internet.Viewable.Alternative;
import com.melletix.k9.mail.internet.Viewable.Html;
import com.melletix.k9.mail.internet.Viewable.MessageHeader;
import com.melletix.k9.mail.internet.Viewable.Text;
import com.melletix.k9.mail.internet.Viewable.Textual;
import com.drarezo.mail.AppContextHolder;
import com.drarezo.mail.R;
import com.drarezo.mail.mailstore.CryptoResultAnnotation;
import com.drarezo.mail.message.extractors.AttachmentExtractor;
import com.drarezo.mail.ui.crypto.CryptoPartsExtractor;
import com.drarezo.mail.ui.crypto.CryptoStatus;

import app.mail.view.HtmlUtils;
import app.mail.view.MessageConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MessageTextBuilder {

    /**
     * Appended whole when a part has no file name. Otherwise a prefix of it is cut to fill the
     * rest of the line after the name.
     */
    public static final String SEPARATOR_LINE = "------------------------------------------------------------------------";
    public static final int LINE_WIDTH = 72;
    public static final String ATTACHMENT_PREFIX = "----- ";
    public static final String SPACE = " ";
    /**
     * Evaluates to 6 ("----- "), and MARGIN_WIDTH to 1 (the space after the name). This leaves at
     * most 72 - 6 - 1 = 65 characters for a file name on one separator line.
     */
    public static final int SEPARATOR_PADDING = ATTACHMENT_PREFIX.length();
    public static final int MARGIN_WIDTH = SPACE.length();

    public final Context context;
    public final AttachmentExtractor attachmentExtractor;
    public final MessageConfig messageConfig;

    /**
     * Wires the builder to the application context and to the shared AttachmentExtractor and
     * MessageConfig instances. Tests use the constructor to supply their own.
     */
    public static MessageTextBuilder create() {
        Context context = AppContextHolder.getContext();
        AttachmentExtractor attachmentExtractor = AttachmentExtractor.getInstance();
        MessageConfig identitySettingsProvider = MessageConfig.getInstance();
        return new MessageTextBuilder(context, attachmentExtractor, identitySettingsProvider);
    }

    @VisibleForTesting
    public MessageTextBuilder(Context context, AttachmentExtractor attachmentExtractor,
            MessageConfig messageConfig) {
        this.context = context;
        this.attachmentExtractor = attachmentExtractor;
        this.messageConfig = messageConfig;
    }

    @WorkerThread
    public DisplayMessage createDisplayMessage(Message message, @Nullable CryptoStatus cryptoStatus)
            throws MessagingException {
        CryptoPartsExtractor.CryptoParts cryptoParts = CryptoPartsExtractor.extract(message, cryptoStatus);
        Part displayRootPart;
        List<Part> extraParts;
        CryptoResultAnnotation annotation;

        // A null result means there is no crypto root part, so the whole message is displayed and
        // there is no annotation and no extra parts.
        if (cryptoParts != null) {
            displayRootPart = cryptoParts.rootPart;
            annotation = cryptoParts.annotation;
            extraParts = cryptoParts.extraParts;
        } else {
            // Only logs the mismatch; display still falls back to the full message.
            if (cryptoStatus != null && !cryptoStatus.hasCryptoRootPart()) {
                Log.e("MailSDK", "Got message annotations but no crypto root part!");
            }
            displayRootPart = message;
            annotation = null;
            extraParts = null;
        }

        List<AttachmentInfo> attachmentInfos = new ArrayList<>();
        // Attachment infos of the display root are added to attachmentInfos, which becomes the
        // main attachment list of the DisplayMessage.
        ExtractedText extractedText = extractViewables(Collections.singletonList(displayRootPart), attachmentInfos);

        List<AttachmentInfo> extraAttachmentInfos = new ArrayList<>();
        String extraPlainText = null;
        if (extraParts != null) {
            // Attachments of extra parts go to their own list, and only the CRLF text of these
            // parts is kept; their summary is discarded.
            ExtractedText extraExtractedText = extractViewables(extraParts, extraAttachmentInfos);
            extraPlainText = extraExtractedText.plainText;
        }

        PartSummary partSummary = PartSummary.of(displayRootPart);
        // The message counts as partial if it lacks the full-download flag, or if it has the flag
        // but parts are still missing.
        boolean isPartialMessage = !message.isSet(Flag.X_DOWNLOADED_FULL) || MessageExtractor.hasMissingParts(message);

        return DisplayMessage.create(message, isPartialMessage, displayRootPart, extractedText.summary, attachmentInfos,
                annotation, partSummary, extraPlainText, extraAttachmentInfos);
    }

    @VisibleForTesting
    public ExtractedText buildViewables(List<Viewable> viewables) throws MessagingException {
        try {
            StringBuilder plainTextBuilder = new StringBuilder();
            StringBuilder summaryBuilder = new StringBuilder();

            boolean first = true;
            for (Viewable viewable : viewables) {
                // Textual parts go to both outputs, with a separator only if some part has already
                // been added.
                if (viewable instanceof Textual) {
                    plainTextBuilder.append(buildHtmlText(viewable, !first));
                    summaryBuilder.append(buildPlainText(viewable, !first));
                } else if (viewable instanceof MessageHeader) {
                    MessageHeader mh = (MessageHeader) viewable;
                    Part containerPart = mh.getContainerPart();
                    Message innerMessage = mh.getMessage();
                    // An inner message gets a file-name separator plus plain header lines in the
                    // text output, and a titled paragraph plus a header table in the summary.
                    appendTextAttachmentSeparator(plainTextBuilder, containerPart, !first);
                    appendTextHeaders(plainTextBuilder, innerMessage);
                    appendAttachmentHeader(summaryBuilder, containerPart, !first);
                    appendHtmlHeaders(summaryBuilder, innerMessage);
                    // the part after an inner message header gets no separator
                    first = true;
                    continue;
                } else if (viewable instanceof Alternative) {
                    Alternative alternative = (Alternative) viewable;
                    // The two outputs choose opposite sides: the text output prefers the
                    // plain-text alternatives and falls back to HTML when there are none, while
                    // the summary prefers the HTML alternatives and falls back to text.
                    List<Viewable> textAlternative = alternative.getText().isEmpty() ?
                            alternative.getHtml() :
                            alternative.getText();
                    List<Viewable> summaryAlternative = alternative.getHtml().isEmpty() ?
                            alternative.getText() :
                            alternative.getHtml();

                    // Within one alternative, only the first rendered part depends on earlier
                    // output, and every later part gets a separator.
                    boolean hasPrevious = !first;
                    for (Viewable htmlText : textAlternative) {
                        plainTextBuilder.append(buildHtmlText(htmlText, hasPrevious));
                        hasPrevious = true;
                    }

                    hasPrevious = !first;
                    for (Viewable text : summaryAlternative) {
                        summaryBuilder.append(buildPlainText(text, hasPrevious));
                        hasPrevious = true;
                    }
                } else {
                    // Any other viewable type adds nothing and leaves first unchanged, so it does
                    // not cause a separator before the next part.
                    continue;
                }

                first = false;
            }

            String summaryHtml = HtmlUtils.formatPlainText(summaryBuilder);
            String plainText = plainTextBuilder.toString();

            return new ExtractedText(plainText, summaryHtml);
        } catch (Exception e) {
            throw new MessagingException("Couldn't extract viewable parts", e);
        }
    }

    /**
     * All parts are walked in order into one viewable list and one attachment list, so the
     * viewables of several parts are separated as if they came from one message. Infos are
     * appended to the caller's list, which is not cleared first.
     */
    public final ExtractedText extractViewables(List<Part> parts, List<AttachmentInfo> attachmentInfos)
            throws MessagingException {
        List<Viewable> viewables = new ArrayList<>();
        List<Part> attachments = new ArrayList<>();
        for (Part inputPart : parts) {
            MessageExtractor.findViewablesAndAttachments(inputPart, viewables, attachments);
        }

        attachmentInfos.addAll(attachmentExtractor.getAttachmentInfos(attachments));

        return buildViewables(viewables);
    }

    /**
     * Writes From, To, Cc and sent-date lines only when they have values, in that order. The
     * Subject line is always written, and a localized fallback is used when the subject is null.
     * Dates use Date.toString, so their format does not depend on the locale.
     */
    public final void appendTextHeaders(StringBuilder sb, Message message) throws MessagingException {
        Address[] from = message.getFrom();
        if (from != null && from.length > 0) {
            sb.append(context.getString(R.string.message_compose_quote_header_from))
                    .append(' ')
                    .append(Address.toString(from))
                    .append("\r\n");
        }

        Address[] to = message.getRecipients(Message.RecipientType.TO);
        if (to != null && to.length > 0) {
            sb.append(context.getString(R.string.message_compose_quote_header_to))
                    .append(' ')
                    .append(Address.toString(to))
                    .append("\r\n");
        }

        Address[] cc = message.getRecipients(Message.RecipientType.CC);
        if (cc != null && cc.length > 0) {
            sb.append(context.getString(R.string.message_compose_quote_header_cc))
                    .append(' ')
                    .append(Address.toString(cc))
                    .append("\r\n");
        }

        Date sentDate = message.getSentDate();
        if (sentDate != null) {
            sb.append(context.getString(R.string.message_compose_quote_header_send_date))
                    .append(' ')
                    .append(sentDate.toString())
                    .append("\r\n");
        }

        String subject = message.getSubject();
        sb.append(context.getString(R.string.message_compose_quote_header_subject)).append(' ');
        if (subject == null) {
            sb.append(context.getString(R.string.general_no_subject));
        } else {
            sb.append(subject);
        }
        // The doubled CRLF leaves a blank line between the header block and the body that follows.
        sb.append("\r\n\r\n");
    }

    /**
     * Renders one viewable for the HTML summary. A Textual part gets a file-name paragraph when
     * hasPrevious is set. Plain Text bodies are passed through HtmlUtils.normalizeText, other
     * bodies are added unchanged, and a null body becomes empty. An Alternative recurses into its
     * HTML side, or into its text side when there is no HTML, and separates each child after the
     * first.
     */
    public final StringBuilder buildPlainText(Viewable viewable, boolean hasPrevious) {
        StringBuilder sb = new StringBuilder();
        if (viewable instanceof Textual) {
            Part part = ((Textual) viewable).getPart();
            appendAttachmentHeader(sb, part, hasPrevious);
            String text = MessageExtractor.getTextFromPart(part);
            text = text == null ? "" :
                    (viewable instanceof Text)
                            ? HtmlUtils.normalizeText(text) : text;
            sb.append(text);
        } else if (viewable instanceof Alternative) {
            Alternative alternative = (Alternative) viewable;
            List<Viewable> viewableList = alternative.getHtml().isEmpty() ?
                    alternative.getText() : alternative.getHtml();
            for (Viewable v : viewableList) {
                sb.append(buildPlainText(v, hasPrevious));
                hasPrevious = true;
            }
        }

        return sb;
    }

    /**
     * Uses the same fields, order and omission rules as appendTextHeaders, but emits table rows.
     */
    public final void appendHtmlHeaders(StringBuilder sb, Message message) throws MessagingException {
        sb.append("<table style=\"border: 0\">");

        Address[] from = message.getFrom();
        if (from != null && from.length > 0) {
            appendRow(sb,
                    context.getString(R.string.message_compose_quote_header_from),
                    Address.toString(from));
        }

        Address[] to = message.getRecipients(Message.RecipientType.TO);
        if (to != null && to.length > 0) {
            appendRow(sb,
                    context.getString(R.string.message_compose_quote_header_to),
                    Address.toString(to));
        }

        Address[] cc = message.getRecipients(Message.RecipientType.CC);
        if (cc != null && cc.length > 0) {
            appendRow(sb,
                    context.getString(R.string.message_compose_quote_header_cc),
                    Address.toString(cc));
        }

        Date sentDate = message.getSentDate();
        if (sentDate != null) {
            appendRow(sb,
                    context.getString(R.string.message_compose_quote_header_send_date),
                    sentDate.toString());
        }

        String subject = message.getSubject();
        subject = subject == null ?
                context.getString(R.string.general_no_subject) : subject;
        appendRow(sb,
                context.getString(R.string.message_compose_quote_header_subject),
                subject);

        sb.append("</table>");
    }

    /**
     * Only the value is HTML-encoded; the header label is inserted as given, so labels must
     * already be valid HTML.
     */
    public static void appendRow(StringBuilder sb, String header, String value) {
        sb.append("<tr><th style=\"text-align: left; vertical-align: top;\">")
                .append(header)
                .append("</th>")
                .append("<td>")
                .append(TextUtils.htmlEncode(value))
                .append("</td></tr>");
    }

    /**
     * Renders one viewable for the CRLF text output. Html bodies are passed through
     * HtmlUtils.sanitizeHtml, other bodies are added unchanged, and a null body becomes empty. An
     * Alternative recurses into its text side, or into its HTML side when there is no text.
     */
    public final StringBuilder buildHtmlText(Viewable viewable, boolean hasPrevious) {
        StringBuilder sb = new StringBuilder();
        if (viewable instanceof Textual) {
            Part part = ((Textual) viewable).getPart();
            appendTextAttachmentSeparator(sb, part, hasPrevious);
            String text = MessageExtractor.getTextFromPart(part);
            text = text == null ? "" :
                    (viewable instanceof Html)
                            ? HtmlUtils.sanitizeHtml(text) : text;
            sb.append(text);
        } else if (viewable instanceof Alternative) {
            Alternative alternative = (Alternative) viewable;
            List<Viewable> viewableList = alternative.getText().isEmpty() ?
                    alternative.getHtml() : alternative.getText();
            for (Viewable v : viewableList) {
                sb.append(buildHtmlText(v, hasPrevious));
                hasPrevious = true;
            }
        }

        return sb;
    }


    /**
     * Does nothing for the first part. An empty file name still produces the bordered paragraph,
     * but with no text in it.
     */
    public final void appendAttachmentHeader(StringBuilder sb, Part part, boolean hasPrevious) {
        if (hasPrevious) {
            String filename = getFileName(part);
            sb.append("<p style=\"margin-top: 2.5em; margin-bottom: 1em; border-bottom: 1px solid #000\">");
            sb.append(TextUtils.htmlEncode(filename));
            sb.append("</p>");
        }
    }

    /**
     * Adds nothing when hasPrevious is false; otherwise it wraps a 72-column rule in blank lines.
     * For example, "report.pdf" (10 characters) becomes "----- report.pdf " followed by 72 - 6 -
     * 10 - 1 = 55 dashes.
     */
    public final void appendTextAttachmentSeparator(StringBuilder sb, Part part, boolean hasPrevious) {
        if (hasPrevious) {
            String filename = getFileName(part);
            sb.append("\r\n\r\n");
            int filenameLength = filename.length();
            if (filenameLength > 0) {
                // Names longer than 65 characters are cut to 62 and given "...", so the padded
                // line never exceeds 72 columns; a 65-character name leaves 0 dashes.
                if (filenameLength > (LINE_WIDTH - SEPARATOR_PADDING - MARGIN_WIDTH)) {
                    filename = filename.substring(0,
                            (LINE_WIDTH - SEPARATOR_PADDING - MARGIN_WIDTH - 3))
                            + "...";
                }
                sb.append(ATTACHMENT_PREFIX);
                sb.append(filename);
                sb.append(' ');
                sb.append(SEPARATOR_LINE.substring(0,
                        LINE_WIDTH - SEPARATOR_PADDING - filename.length() - MARGIN_WIDTH));
            } else {
                // With no file name, the plain full-width rule is used.
                sb.append(SEPARATOR_LINE);
            }
            sb.append("\r\n\r\n");
        }
    }

    /**
     * Reads the filename parameter of Content-Disposition. The result is never null: it is empty
     * when the header or the parameter is absent.
     */
    public static String getFileName(Part part) {
        String contentDisposition = part.getDisposition();
        String filename = "";
        if (contentDisposition != null) {
            String header = MimeUtility.getHeaderParameter(contentDisposition, "filename");
            if (header != null) {
                filename = header;
            }
        }

        return filename;
    }

    /**
     * The constructor takes plainText before summary, the reverse of the field order, so callers
     * must pass the arguments in that order.
     */
    @VisibleForTesting
    public static class ExtractedText {
        public final String summary;

        public final String plainText;

        public ExtractedText(String plainText, String summary) {
            this.plainText = plainText;
            this.summary = summary;
        }
    }
}
