package com.drarezo.onlinewps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drarezo.AppEnv;
import com.drarezo.http.error.McHttpException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.files.OnlineEditServer;

/**
 * Online documents: a document on the phone is uploaded for online editing and sent to a chat as
 * the plug-in screen does (ImPluginEntryActivity), and opened for editing by its id as the web
 * page asks (ImPluginImpl), against a stand-in online document service.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineDocumentTest {

    /** The run's api host (AppEnv), whose stand-in keeps the documents and screenshots. */
    private static final OnlineEditServer server = AppEnv.servers().api;

    @Before
    public void startFromTheLauncherAndLogIn() throws Exception {
        AppEnv.login("alice", "alice-pw");
    }

    @Test
    public void uploadsADocumentSendsItToAChatAndOpensItForEditing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "minutes.docx");
        byte[] data = "Minutes of the meeting".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), data);

        String fileKey = OnLineWpsHelper.Companion.uploadOnLineWps(context, file.getPath()).blockingFirst();
        assertArrayEquals(data, server.documents.get(fileKey));

        OnLineWpsHelper.Companion.sendOnLineWps(context, fileKey, file.getPath(), "alice_bob", "bob", "Bob").blockingFirst();
        assertEquals(1, server.sent.size());
        assertTrue(server.sent.get(0).contains("\"fileName\":\"minutes.docx\""));

        String url = OnLineWpsHelper.Companion.editOnLineWps(context, fileKey).blockingFirst();
        assertEquals(server.url() + "office/" + fileKey + "?mode=edit", url);
        // A document the service doesn't know is reported as its error.
        try {
            OnLineWpsHelper.Companion.previewOnLineWps(context, "wps-none").blockingFirst();
            throw new AssertionError("no error");
        } catch (McHttpException e) {
            assertEquals(404, e.getErrorCode());
        }
    }
}
