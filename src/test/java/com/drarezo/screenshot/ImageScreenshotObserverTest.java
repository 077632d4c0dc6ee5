/*
 * Tests that the observer reports a changed media image only when the media store places it in a
 * screenshots folder. A stub content provider takes the store's authority and answers every query
 * with at most one row holding the static folder value, so each test chooses the image's folder by
 * setting that field before it posts a change. The observer hands each report to a list, and the
 * test reads the list after running the main looper and unregistering.
 */
package com.drarezo.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screenshot observer: a new image in a screenshots folder is reported, others are not. */
@RunWith(RobolectricTestRunner.class)
public class ImageScreenshotObserverTest {

    /** The media store as the observer reads it: every image lies in {@link #folder}. */
    public static class MediaProvider extends ContentProvider {
        static String folder;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The row holds a single value, so the observer's query must ask for exactly one
            // column; MatrixCursor.addRow throws on any other count.
            MatrixCursor cursor = new MatrixCursor(projection);
            // No folder: the image is still pending, and the media store hides it from queries.
            if (folder != null) {
                cursor.addRow(new Object[]{folder});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Posts one change for the image and returns every URI the observer reported within 600 ms of
     * simulated time.
     */
    private List<Uri> imageAddedIn(String folder, Uri image) {
        // Registering the stub under MediaStore.AUTHORITY routes the resolver's media queries to
        // it rather than to the real store.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        // The field is static and outlives each test, so each test sets it, including to null,
        // rather than relying on an earlier value.
        MediaProvider.folder = folder;
        Application app = RuntimeEnvironment.getApplication();
        List<Uri> reported = new ArrayList<>();
        ImageScreenshotObserver observer = new ImageScreenshotObserver(app, reported::add,
                new Handler(Looper.getMainLooper()));
        observer.registerObserver();
        app.getContentResolver().notifyChange(image, null);
        // Advancing the paused main looper by 600 ms runs every callback due in that window; a
        // report posted later would go unseen here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        observer.unregisterObserver();
        return reported;
    }

    @Test
    public void reportsAnImageSavedAsAScreenshot() {
        Uri image = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        List<Uri> reported = imageAddedIn("Pictures/Screenshots/", image);
        assertEquals(1, reported.size());
        assertEquals(image, reported.get(0));
    }

    @Test
    public void reportsAScreenshotStillPendingAtItsFirstChange() {
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        MediaProvider.folder = null;
        Application app = RuntimeEnvironment.getApplication();
        List<Uri> reported = new ArrayList<>();
        ImageScreenshotObserver observer = new ImageScreenshotObserver(app, reported::add,
                new Handler(Looper.getMainLooper()));
        observer.registerObserver();
        Uri image = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "9");
        app.getContentResolver().notifyChange(image, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The screenshot is written: the store publishes it and tells of the change again.
        MediaProvider.folder = "Pictures/Screenshots/";
        app.getContentResolver().notifyChange(image, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        observer.unregisterObserver();
        // Exactly one report: the first change finds no row and reports nothing, and the second,
        // with the folder set, reports the image once.
        assertEquals(List.of(image), reported);
    }

    @Test
    public void ignoresAPhotoFromTheCamera() {
        Uri image = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8");
        // Same stub and path as the screenshot case; only the folder differs, so the folder alone
        // decides the outcome.
        assertTrue(imageAddedIn("DCIM/Camera/", image).isEmpty());
    }
}
