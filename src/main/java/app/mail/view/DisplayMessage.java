/*
 * Holds everything a message view needs in one immutable bundle: the message, its root part, its
 * rendered HTML, its attachments, its crypto annotation, its content-id summary and a separate
 * extra text with its own attachments. Instances come only from the static create method, which
 * passes its arguments to the private constructor unchanged.
 */
package app.mail.view;

import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.Part;
import com.drarezo.mail.mailstore.CryptoResultAnnotation;

import java.util.List;

/**
 * A message made ready to show: its text as HTML, and its attachments.
 */
public class DisplayMessage {
    public final Message message;
    public final boolean isPartial;
    public final Part rootPart;
    public final String html;
    /**
     * The field is final, but the list is the caller's own object, so later changes to it show
     * through here.
     */
    public final List<AttachmentInfo> attachments;
    public final CryptoResultAnnotation cryptoAnnotation;
    public final PartSummary partSummary;
    /**
     * This text is kept apart from html, together with its own attachment list below.
     */
    public final String extraText;
    /**
     * This list is assigned by reference, just as attachments is.
     */
    public final List<AttachmentInfo> extraAttachments;

    /**
     * The constructor is private, so create is the only way to build an instance outside this
     * class.
     */
    private DisplayMessage(Message message, boolean isPartial, Part rootPart, String html,
                           List<AttachmentInfo> attachments, CryptoResultAnnotation cryptoAnnotation,
                           PartSummary partSummary, String extraText, List<AttachmentInfo> extraAttachments) {
        this.message = message;
        this.isPartial = isPartial;
        this.rootPart = rootPart;
        this.html = html;
        this.attachments = attachments;
        this.cryptoAnnotation = cryptoAnnotation;
        this.partSummary = partSummary;
        this.extraText = extraText;
        this.extraAttachments = extraAttachments;
    }

    /**
     * Nothing is checked here. Null arguments are accepted and stored as they are, in the same
     * parameter order.
     */
    public static DisplayMessage create(Message message, boolean isPartial, Part rootPart, String html,
                                        List<AttachmentInfo> attachments, CryptoResultAnnotation cryptoAnnotation,
                                        PartSummary partSummary, String extraText,
                                        List<AttachmentInfo> extraAttachments) {
        return new DisplayMessage(message, isPartial, rootPart, html, attachments, cryptoAnnotation, partSummary,
                extraText, extraAttachments);
    }
}
