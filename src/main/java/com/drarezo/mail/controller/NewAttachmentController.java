/*
 * Opens or downloads a message's attachments, through one shared instance per application context.
 * viewAttachment looks for the attachment's temp file: a non-empty file goes straight to a viewer
 * app, otherwise download runs on a background thread and copies the part's body into that file. A
 * finished copy marks the attachment downloaded and posts a FileEvent2 with the file on the
 * default EventBus; a failed copy deletes the file and posts a DownloadStatusEvent.
 * currentAttachment is plain shared state that one screen sets and another reads.
 */
package com.drarezo.mail.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melletix.k9.mail.Body;
import com.drarezo.mail.provider.AttachmentTempFileProvider;

import org.apache.commons.io.IOUtils;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.mail.view.AttachmentInfo;
import app.mail.view.AttachmentOutputStream;
import event.DownloadStatusEvent;
import event.FileEvent2;

/**
 * Downloads and opens the attachments of the message being read. The attachment chosen on the
 * message screen is kept as the current one for the download screen.
 */
public class NewAttachmentController {
    private static NewAttachmentController instance;
    private final Context context;
    /**
     * One thread, so downloads run one at a time in the order they were queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private AttachmentInfo currentAttachment;

    private NewAttachmentController(Context context) {
        // Falls back to the given context when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NewAttachmentController getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A different application context replaces the instance, and the new one starts with no
        // current attachment and with its own executor.
        if (instance == null || instance.context != app) {
            instance = new NewAttachmentController(context);
        }
        return instance;
    }

    public AttachmentInfo getCurrentAttachment() {
        return currentAttachment;
    }

    public void setCurrentAttachment(AttachmentInfo attachment) {
        this.currentAttachment = attachment;
    }

    /**
     * Opens the downloaded file, or downloads it: its bytes go through an AttachmentOutputStream
     * tagged with the part's disposition, which reports progress to the listener of that tag.
     */
    public void viewAttachment(Activity activity, AttachmentInfo attachment) {
        File file = AttachmentTempFileProvider.getTempFileForUri(attachment.part, attachment.getFileName(), context);
        // An empty file counts as not downloaded and is fetched again.
        if (file.exists() && file.length() > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(attachment.getUri(), attachment.mimeType);
            // Grants the viewer app read access to the attachment's URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // When no app handles the type, the failure is only logged and nothing is shown.
                Log.w("MailSDK", "No viewer for " + attachment.mimeType);
            }
            return;
        }
        // No viewer is started after this download; the result comes back only as the events that
        // download posts.
        executor.execute(() -> download(attachment, file));
    }

    private void download(AttachmentInfo attachment, File file) {
        Body body = attachment.part.getBody();
        // A part with no body or no stream becomes an IOException, which the catch below handles.
        try (InputStream in = body == null ? null : body.getInputStream()) {
            if (in == null) {
                throw new java.io.IOException("Attachment can't be read: " + attachment.getFileName());
            }
            try (AttachmentOutputStream out = new AttachmentOutputStream(attachment.part.getDisposition(), file)) {
                IOUtils.copy(in, out);
            }
            // Marked downloaded only after the output stream has closed without error.
            attachment.setDownloaded(true);
            EventBus.getDefault().post(new FileEvent2(file));
        } catch (Exception e) {
            Log.e("MailSDK", "Attachment download failed", e);
            // Partial output must go, because viewAttachment opens any non-empty file at that
            // path.
            file.delete();
            EventBus.getDefault().post(new DownloadStatusEvent());
        }
    }
}
