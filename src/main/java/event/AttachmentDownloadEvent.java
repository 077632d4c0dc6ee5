/*
 * Carries the AttachmentInfo of the download, set once in the constructor and read back through
 * getAttachment.
 */
package event;

import app.mail.view.AttachmentInfo;

/**
 * An attachment finished downloading.
 */
public class AttachmentDownloadEvent {
    private final AttachmentInfo attachment;

    public AttachmentDownloadEvent(AttachmentInfo attachment) {
        this.attachment = attachment;
    }

    public AttachmentInfo getAttachment() {
        return attachment;
    }
}
