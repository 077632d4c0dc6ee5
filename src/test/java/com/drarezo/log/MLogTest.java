/*
 * The test writes lines at info, debug and error levels, with and without a tag, plus an
 * exception. It closes the appender, then reads every file under the log folder and checks which
 * lines were written. A line without a tag is marked with the calling class's name.
 */
package com.drarezo.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Logging to the app's log file, as the app's start opens it, and reading the file back. */
@RunWith(RobolectricTestRunner.class)
public class MLogTest {

    @Test
    public void linesAtOrAboveTheLevelGoToTheLogFileWithTheirTag() throws IOException {
        // The app's start opened its release log.
        Application app = RuntimeEnvironment.getApplication();
        MLog.i("user %d logged in", 7);
        MLog.d("a debug line");
        MLog.e("Net", "failed %d times", 3);
        MLog.e(new IllegalStateException("boom"));
        // The files are read only after this close.
        MLog.appenderClose();

        String text = readAll(new File(MLog.getLogFolderPath(app)));
        assertTrue(text, text.contains("[I]") && text.contains("[MLogTest] user 7 logged in"));
        assertTrue(text, text.contains("[Net] failed 3 times"));
        assertTrue(text, text.contains("java.lang.IllegalStateException: boom"));
        // A release log starts at info.
        assertFalse(text, text.contains("a debug line"));
    }

    private static String readAll(File dir) throws IOException {
        StringBuilder builder = new StringBuilder();
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a readable directory, which is treated as an
        // empty log.
        if (files == null) return "";
        for (File file : files) {
            // Nested folders are read in turn, so logs kept in subfolders are included.
            if (file.isDirectory()) builder.append(readAll(file));
            else builder.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        return builder.toString();
    }
}
