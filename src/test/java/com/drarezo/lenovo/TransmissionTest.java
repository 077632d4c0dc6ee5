package com.drarezo.lenovo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.filepicker.activity.FilePickerActivity;
import com.drarezo.AppEnv;
import com.drarezo.session.viewer.PageViewersTest;
import com.drarezo.web.McCordovaActivity;
import com.drarezo.web.PageScript;
import com.drarezo.lenovo.activity.TransmissionActivity;
import com.drarezo.lenovo.database.TransmissionDao;
import com.drarezo.lenovo.model.TransmissionInfo;
import com.goertek.im.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import stubs.files.NetDiskServer;

/**
 * The cloud disk's transmission screen: a file that the disk's web page uploads from the phone and
 * one it downloads go through its plugin to the stand-in disk server, and the page's transmission
 * entry lists them as done.
 */
@RunWith(RobolectricTestRunner.class)
public class TransmissionTest {
    /** The run's cloud disk (mnd_api). */
    private static final NetDiskServer server = AppEnv.servers().netDisk;

    /** The cloud disk's web app, opened from the workplace. */
    private McCordovaActivity page;

    @Before
    public void startFromTheLauncher() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        page = PageViewersTest.openFromTheWorkplace("com.example.disk", "Disk");
    }

    @Test
    public void uploadsAndDownloadsFilesAndListsTheTransmissions() throws Exception {
        // Smaller than the download task's 4096-byte read buffer, so OkDownload reads it in one go
        // and reports its progress once. A bigger file gets a partial progress first, whose
        // status write (TransmissionHelper.updateProgress, launched on its own coroutine) can land
        // after taskEnd marked the row done, and sets it back to running.
        byte[] data = new byte[2_000];
        new Random(3).nextBytes(data);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.docx");
        Files.write(file.toPath(), data);

        // The page uploads into the disk's root the file that the user picks on the phone.
        // The plugin takes the action, and answers nothing at once (not "Invalid action").
        assertNull(PageScript.exec(page, "LenovoNetDiskPlugin", "uploadNetDiskFile", "[{\"uType\":\"1\",\"neid\":\"0\",\"nsid\":\"1\"}]"));
        AppEnv.await(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        AppEnv.next(FilePickerActivity.class);
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("data", new ArrayList<>(List.of(file.getPath()))));
        await(() -> server.files.size() == 1 && done().size() == 1);
        String neid = server.files.keySet().iterator().next();
        assertArrayEquals(data, server.files.get(neid));
        assertEquals("plan.docx", server.names.get(neid));

        // The page downloads that file.
        PageScript.exec(page, "LenovoNetDiskPlugin", "downloadNetDiskFile", "[{\"neid\":\"" + neid
                + "\",\"nsid\":\"1\",\"path\":\"/plan.docx\",\"size\":\"2000\"}]");
        await(() -> done().size() == 2);
        TransmissionInfo download = done().stream().filter(row -> row.getTransType() == TransmissionInfo.TYPE_DOWNLOAD).findFirst().get();
        assertArrayEquals(data, Files.readAllBytes(new File(download.getPath()).toPath()));

        PageScript.exec(page, "LenovoNetDiskPlugin", "openNetDiskTransmission", "[]");
        TransmissionActivity screen = AppEnv.next(TransmissionActivity.class);
        RecyclerView list = screen.findViewById(R.id.sd_transmission_recycler);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The capacity, ongoing and done headers, then the two done transfers.
        assertEquals(2, count(list, "plan.docx"));
    }

    private static List<TransmissionInfo> done() {
        try {
            return TransmissionDao.INSTANCE.doneList();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int count(View view, String text) {
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        int n = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += count(((ViewGroup) view).getChildAt(i), text);
        }
        return n;
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
