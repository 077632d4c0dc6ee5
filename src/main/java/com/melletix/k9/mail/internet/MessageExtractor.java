/*
 * Works on a tree of parts. getTextFromPart decodes one text part into a String.
 * findViewablesAndAttachments walks a message recursively and splits its leaves into viewable text
 * and HTML (grouping the children of a multipart/alternative) versus everything else.
 * hasMissingParts reports whether any leaf still lacks a body.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.Part;

import org.apache.commons.io.IOUtils;
import org.apache.james.mime4j.codec.Base64InputStream;
import org.apache.james.mime4j.codec.QuotedPrintableInputStream;
import org.apache.james.mime4j.util.MimeUtil;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Sorts the parts of a message into text to show and attachments, and reads the text of a part.
 */
public class MessageExtractor {

    /**
     * The text of a text/* part decoded from its transfer encoding and charset; null for other
     * parts or when the body can't be read.
     */
    public static String getTextFromPart(Part part) {
        Body body = part.getBody();
        if (body == null) {
            return null;
        }
        if (body instanceof TextBody) {
            return ((TextBody) body).getRawText();
        }
        // Non-text parts give null here without their body being read.
        if (!MimeUtility.mimeTypeMatches(part.getMimeType(), "text/*")) {
            return null;
        }
        // try-with-resources closes the body stream; the decoding wrappers read from it and need
        // no closing of their own.
        try (InputStream in = body.getInputStream()) {
            if (in == null) {
                return null;
            }
            InputStream decoded = in;
            // Only the first Content-Transfer-Encoding value counts. Base64 and quoted-printable
            // are decoded, and any other value (such as 7bit or 8bit) is read as it stands.
            String[] encoding = part.getHeader("Content-Transfer-Encoding");
            if (encoding.length > 0 && MimeUtil.isBase64Encoding(encoding[0].trim())) {
                decoded = new Base64InputStream(in);
            } else if (encoding.length > 0 && MimeUtil.isQuotedPrintableEncoded(encoding[0].trim())) {
                decoded = new QuotedPrintableInputStream(in);
            }
            // An absent or unsupported charset falls back to UTF-8. An illegal charset name makes
            // isSupported throw, and the catch below turns that into null.
            String charset = MimeUtility.getHeaderParameter(part.getContentType(), "charset");
            Charset cs = StandardCharsets.UTF_8;
            if (charset != null && Charset.isSupported(charset)) {
                cs = Charset.forName(charset);
            }
            return new String(IOUtils.toByteArray(decoded), cs);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Walks the part tree. Text and HTML parts that are not marked as attachments go to
     * outputViewableParts (which may be null), everything else to outputNonViewableParts. The
     * text and HTML children of a multipart/alternative become one Alternative.
     */
    public static void findViewablesAndAttachments(Part part, List<Viewable> outputViewableParts,
                                                   List<Part> outputNonViewableParts) {
        Body body = part.getBody();
        if (body instanceof MimeMultipart) {
            MimeMultipart multipart = (MimeMultipart) body;
            // In an alternative, the text and HTML children are collected separately so they can
            // become one Alternative rather than separate viewables. For example, plain and HTML
            // children give Alternative([Text], [Html]).
            if (part.isMimeType("multipart/alternative")) {
                List<Viewable> text = new ArrayList<>();
                List<Viewable> html = new ArrayList<>();
                for (MimeBodyPart child : multipart.getBodyParts()) {
                    // A nested multipart child is walked on its own, and its viewables go straight
                    // to the output, not into this Alternative.
                    if (child.getBody() instanceof MimeMultipart) {
                        findViewablesAndAttachments(child, outputViewableParts, outputNonViewableParts);
                    } else if (isViewable(child) && child.isMimeType("text/html")) {
                        html.add(new Viewable.Html(child));
                    } else if (isViewable(child)) {
                        text.add(new Viewable.Text(child));
                    } else {
                        // This list is added to without a null check, so outputNonViewableParts
                        // must not be null, unlike outputViewableParts.
                        outputNonViewableParts.add(child);
                    }
                }
                // No Alternative is added when every child was a nested multipart or a
                // non-viewable part.
                if (outputViewableParts != null && (!text.isEmpty() || !html.isEmpty())) {
                    outputViewableParts.add(new Viewable.Alternative(text, html));
                }
            } else {
                for (MimeBodyPart child : multipart.getBodyParts()) {
                    findViewablesAndAttachments(child, outputViewableParts, outputNonViewableParts);
                }
            }
        } else if (body instanceof Message && !(part instanceof Message)) {
            Message innerMessage = (Message) body;
            if (outputViewableParts != null) {
                outputViewableParts.add(new Viewable.MessageHeader(part, innerMessage));
            }
            findViewablesAndAttachments(innerMessage, outputViewableParts, outputNonViewableParts);
        } else if (isViewable(part)) {
            if (outputViewableParts != null) {
                outputViewableParts.add(part.isMimeType("text/html") ? new Viewable.Html(part) : new Viewable.Text(part));
            }
        } else {
            // Everything that is not viewable lands here, such as an image, or text marked as an
            // attachment.
            outputNonViewableParts.add(part);
        }
    }

    private static boolean isViewable(Part part) {
        String disposition = part.getDisposition();
        // The disposition is trimmed and lowercased, so "Attachment; filename=x" counts as an
        // attachment, while "inline" or no disposition does not.
        boolean attachment = disposition != null && disposition.trim().toLowerCase().startsWith("attachment");
        // Only text/plain and text/html can be viewable; any other text subtype goes to the
        // attachments.
        return !attachment && (part.isMimeType("text/plain") || part.isMimeType("text/html"));
    }

    /**
     * True when some leaf part has no body yet.
     */
    public static boolean hasMissingParts(Part part) {
        Body body = part.getBody();
        if (body == null) {
            return true;
        }
        // Only MimeMultipart bodies are descended into. A body of any other kind, even an embedded
        // message, counts as present.
        if (body instanceof MimeMultipart) {
            for (MimeBodyPart child : ((MimeMultipart) body).getBodyParts()) {
                if (hasMissingParts(child)) {
                    return true;
                }
            }
        }
        return false;
    }
}
