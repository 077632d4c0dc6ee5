/*
 * Delivers a mail with an HTML body and a text attachment to Rosa's mailbox on the Exchange
 * server, then opens the newest mail from her inbox. It checks the HTML that the mail screen loads
 * and the attachment count it shows. It then taps the attachment row, downloads it from the
 * download screen and compares the saved file's bytes with what was sent.
 */
package com.drarezo.mail.activity;

import static com.drarezo.mail.MailSteps.laidOut;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.mail.MailSteps;
import com.drarezo.mail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.mail.ExchangeServer;

/**
 * A mail opened from the inbox shows its text built for display, and its attachment is
 * downloaded from the attachment screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadMailTest {
    private static final String ROSA = "rosa@corp.example";
    /**
     * Serves both as the delivered attachment and as the expected file content, so the final byte
     * comparison checks the download from end to end.
     */
    private static final byte[] MINUTES = "Minutes of the meeting\n".getBytes(StandardCharsets.UTF_8);

    @Test
    public void showsAMailAndDownloadsItsAttachment() throws Exception {
        ExchangeServer server = AppEnv.servers().exchange;
        server.addMailbox(ROSA, "rosa-mail", "Rosa");
        server.deliver(ROSA, "bob@corp.example", "Bob", "Minutes", "<p>The <b>minutes</b> are attached.</p>",
                "minutes.txt", MINUTES);
        MessageViewActivity mail = MailSteps.openNewest(MailSteps.openMail("rosa", "3525", "Rosa", ROSA, "rosa-mail"));
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, so its data is
        // the HTML that the screen built from the mail body.
        String html = shadowOf((WebView) mail.findViewById(R.id.message_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<b>minutes</b> are attached"));
        assertEquals(View.VISIBLE, mail.attachmentLayout.getVisibility());
        // The count text is formatted with 1 because exactly one attachment was delivered.
        assertEquals(mail.getString(R.string.mail_attachment_count, 1), mail.attachment.getText().toString());

        // The list is laid out first so that its rows exist as children; child 0 is the single
        // attachment row.
        RecyclerView attachments = laidOut(mail.findViewById(R.id.attachment_list));
        AppEnv.tap(attachments.getChildAt(0));
        AttachmentDownloadActivity download = AppEnv.next(AttachmentDownloadActivity.class);
        File file = new File(download.attachmentViewInfo.getUri().getPath());
        // The file must be absent before the tap, so bytes read later can only come from this
        // download.
        assertFalse(file.exists());
        AppEnv.tap(download.btn_download);
        // The button's label turning to the open text marks the download as done; reading the file
        // earlier would race it.
        AppEnv.await(() -> download.btn_download.getText().toString().equals(download.getString(R.string.mc_chat_file_open)));
        assertArrayEquals(MINUTES, Files.readAllBytes(file.toPath()));
    }
}
