/*
 * Turns attachment parts into AttachmentInfo records for display, one per part in input order. The
 * name comes from the Content-Disposition filename, then the Content-Type name, then "noname". The
 * size comes from the disposition's size parameter, or else from a body that reports its own size,
 * or else is 0. Each record points at the temporary file AttachmentTempFileProvider picks for the
 * part and name.
 */
package com.drarezo.mail.message.extractors;

import android.net.Uri;

import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.internet.SizeAware;
import com.drarezo.mail.AppContextHolder;
import com.drarezo.mail.provider.AttachmentTempFileProvider;

import java.util.ArrayList;
import java.util.List;

import app.mail.view.AttachmentInfo;

/**
 * Describes attachment parts for display: name, type, size and the file they download to.
 */
public class AttachmentExtractor {
    /**
     * Stateless, so one shared instance serves every caller.
     */
    private static final AttachmentExtractor INSTANCE = new AttachmentExtractor();

    public static AttachmentExtractor getInstance() {
        return INSTANCE;
    }

    public List<AttachmentInfo> getAttachmentInfos(List<Part> parts) {
        List<AttachmentInfo> infos = new ArrayList<>();
        for (Part part : parts) {
            infos.add(extractAttachmentInfo(part));
        }
        return infos;
    }

    public AttachmentInfo extractAttachmentInfo(Part part) {
        String disposition = part.getDisposition();
        String name = MimeUtility.getHeaderParameter(disposition, "filename");
        String contentType;
        try {
            contentType = part.getContentType();
        } catch (Exception e) {
            // When the content type can't be read, the default type stands in and is still
            // searched for a name.
            contentType = MimeUtility.DEFAULT_ATTACHMENT_MIME_TYPE;
        }
        if (name == null) {
            name = MimeUtility.getHeaderParameter(contentType, "name");
        }
        if (name == null) {
            name = "noname";
        }
        long size = 0;
        String sizeParameter = MimeUtility.getHeaderParameter(disposition, "size");
        if (sizeParameter != null) {
            try {
                // size=2048 gives 2048; an unparseable value gives 0 without falling back to the
                // body's size.
                size = Long.parseLong(sizeParameter.trim());
            } catch (NumberFormatException e) {
                size = 0;
            }
        } else if (part.getBody() instanceof SizeAware) {
            size = ((SizeAware) part.getBody()).getSize();
        }
        // Inline only when there is no Content-Disposition at all and a Content-ID is present.
        boolean inline = disposition == null && part.getContentId() != null;
        Uri uri = Uri.fromFile(AttachmentTempFileProvider.getTempFileForUri(part, name, AppContextHolder.getContext()));
        return new AttachmentInfo(uri, part, part.getMimeType(), name, size, inline, true);
    }
}
