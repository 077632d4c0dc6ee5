/*
 * Tests how the viewer factory chooses a fragment from a type string, and for "doc" also from the
 * file's content. For the text case, the fragment is added to a bare activity and opened. The main
 * looper is then pumped until onDocumentLoaded reports a page count. text() gathers every
 * TextView's text under the fragment's view, depth first, so the check finds the content wherever
 * the fragment puts it.
 */
package com.drarezo.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocumentViewerTest {

    private static String text(View view) {
        // A TextView ends the recursion; any other leaf view adds "" to the result.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void opensADocumentInTheViewerFragment() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A file saved without its extension is opened by the type the chat message names.
        File file = new File(activity.getCacheDir(), "minutes");
        Files.write(file.toPath(), "Minutes of the meeting".getBytes(StandardCharsets.UTF_8));

        // The type is passed apart from the file, because the file name "minutes" has no extension
        // to read it from.
        DocumentFragment fragment = DocumentFragmentFactory.createFragmentForExtension(activity, file, "txt");
        List<Integer> loaded = new ArrayList<>();
        fragment.setDocumentLoadListener(new DocumentLoadListener() {
            @Override public void onDocumentViewCreated(View view) { }
            @Override public void onProgressChanged(int progress) { }
            @Override public void onDocumentLoaded(int pageCount) { loaded.add(pageCount); }
            @Override public void onPageChange(int currentPage, int pageCount) { }
            // Any load error fails the test with its cause attached.
            @Override public void onError(@Nullable File f, @Nullable String password, Throwable throwable) { throw new AssertionError(throwable); }
            @Override public void onWrongPassword() { }
        });
        // commitNow() creates the fragment's view at once, so open() runs on a fragment that
        // already has a view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.open(file.getPath(), null, "txt");
        // Loading finishes asynchronously, so the loop waits at most 200 rounds of idle plus 10
        // ms, about two seconds.
        for (int i = 0; i < 200 && loaded.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // Exactly one load report is expected for one open.
        assertEquals(1, loaded.size());
        assertTrue(text(fragment.getView()).contains("Minutes of the meeting"));
        // A copy named with the given extension appears beside the original in the cache
        // directory.
        assertTrue(new File(activity.getCacheDir(), "minutes.txt").exists());
    }

    @Test
    public void picksTheViewerByTheFilesType() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File page = new File(activity.getCacheDir(), "page.doc");
        Files.write(page.toPath(), "<html><body>saved page</body></html>".getBytes(StandardCharsets.UTF_8));

        // The upper-case "PDF" still yields a PdfFragment, so the type is matched without regard
        // to case.
        assertTrue(DocumentFragmentFactory.createFragmentForExtension(activity, null, "PDF") instanceof PdfFragment);
        assertTrue(DocumentFragmentFactory.createFragmentForExtension(activity, null, "xlsx") instanceof TbsFileReaderFragment);
        // A Word file that is really a web page, and an unknown type, get no viewer here.
        assertNull(DocumentFragmentFactory.createFragmentForExtension(activity, page, "doc"));
        // The type "exe" has no viewer, so the factory returns null.
        assertNull(DocumentFragmentFactory.createFragmentForExtension(activity, null, "exe"));
    }
}
