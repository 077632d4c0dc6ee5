package com.branoro.filepicker;

import static org.junit.Assert.assertEquals;
import com.drarezo.start.activity.SplashActivity;
import org.junit.Before;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.branoro.filepicker.activity.FilePickerActivity;
import com.branoro.filepicker.activity.FilePickerFragment;
import com.branoro.filepicker.fragment.PhoneFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {

    /** The app was started from its launcher: the splash marks the start as a normal one. */
    @Before
    public void startFromTheLauncher() {
        Robolectric.buildActivity(SplashActivity.class).create();
    }

    private static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    @Test
    public void picksFilesInFoldersAndSendsThem() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File report = write(new File(root, "Docs/report.pdf"), 2048);
        File photo = write(new File(root, "photo.jpg"), 512);

        FilePickerActivity activity = Robolectric.buildActivity(FilePickerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FilePickerFragment picker = (FilePickerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(FilePickerFragment.class.getName());
        picker.showPhone();
        PhoneFragment phone = (PhoneFragment) picker.getChildFragmentManager().findFragmentByTag(PhoneFragment.class.getName());
        ListView list = (ListView) phone.getView();

        // Folders come first (the app's own folders are there too); a tap on the photo picks it,
        // a tap on the folder opens it.
        assertTrue(position(list, report.getParentFile()) < position(list, photo));
        tap(list, photo);
        tap(list, report.getParentFile());
        tap(list, report);
        assertTrue(activity.containsPath(photo.getPath()) && activity.containsPath(report.getPath()));
        // Back goes up a folder first, and stays in the picker.
        activity.onBackPressed();
        assertTrue(position(list, photo) >= 0);

        picker.getView().findViewById(R.id.file_picker_send).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(photo.getPath(), report.getPath()),
                shadowOf(activity).getResultIntent().getStringArrayListExtra(FilePickerFragment.DATA));
        assertTrue(activity.isFinishing());
    }

    private static int position(ListView list, File file) {
        for (int i = 0; i < list.getCount(); i++) {
            if (file.equals(list.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }

    private static void tap(ListView list, File file) {
        int position = position(list, file);
        list.performItemClick(null, position, position);
    }
}
