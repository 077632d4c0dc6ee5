package app.mail.view;

import android.content.ContentResolver;
import android.net.Uri;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.MimeBodyPart;
import com.drarezo.mail.AppContextHolder;
import com.drarezo.mail.provider.AttachmentTempFileProvider;
import com.melletix.k9.mail.internet.MimeUtility;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The type of the part a message is shown from, and its parts named by content id, which the
 * message's HTML loads as "cid:" resources.
 */
public class PartSummary {
    public final String mimeType;
    private final Map<String, Part> partsByContentId = new HashMap<>();

    private PartSummary(String mimeType) {
        this.mimeType = mimeType;
    }

    public static PartSummary of(Part part) {
        PartSummary summary = new PartSummary(part.getMimeType());
        summary.collect(part);
        return summary;
    }

    private void collect(Part part) {
        Body body = part.getBody();
        if (body instanceof MimeMultipart) {
            for (MimeBodyPart child : ((MimeMultipart) body).getBodyParts()) {
                collect(child);
            }
        } else if (part.getContentId() != null) {
            partsByContentId.put(part.getContentId(), part);
        }
    }

    /**
     * The downloaded file of the part with this content id; null when there is none yet.
     */
    public Uri getUriForContentId(String contentId) {
        Part part = partsByContentId.get(contentId);
        if (part == null) {
            return null;
        }
        String name;
        try {
            name = MimeUtility.getHeaderParameter(part.getContentType(), "name");
        } catch (MessagingException e) {
            name = null;
        }
        File file = AttachmentTempFileProvider.getTempFileForUri(part, name == null ? contentId : name,
                AppContextHolder.getContext());
        return file.exists() ? Uri.fromFile(file) : null;
    }

    /**
     * Where the server gives the part with this content id.
     */
    public String getUrlForContentId(ContentResolver resolver, String contentId) {
        Part part = partsByContentId.get(contentId);
        return part == null ? null : part.getServerExtra();
    }
}
