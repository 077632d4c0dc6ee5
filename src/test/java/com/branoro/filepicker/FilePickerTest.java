package com.branoro.filepicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import org.junit.Before;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.branoro.filepicker.activity.FilePickerActivity;
import com.branoro.filepicker.activity.FilePickerFragment;
import com.branoro.filepicker.fragment.PhoneFragment;
import com.drarezo.AppEnv;
import com.drarezo.im.ImTestEnv;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.chat.ChatSteps;
import com.branoro.bean.UserAppAccess;
import com.drarezo.imfile.FileSDK;
import com.drarezo.session.chat.ChatAddFragment;
import com.drarezo.plugin.ImPluginEntryActivity;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.web.McCordovaActivity;
import com.drarezo.web.PageScript;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;


/**
 * The chat's file entry opens the file center, whose page opens the file picker; the files picked
 * there are sent into the chat: each goes up to the stand-in file server and then as a file message
 * to the other user.
 */
@RunWith(RobolectricTestRunner.class)
// As in ChatFileTransferTest: the phone's native file-encryption library isn't here.
@Config(instrumentedPackages = "com.drarezo.security")
public class FilePickerTest {
    private ImTestEnv env;
    private MainActivity main;

    /** The app was started from its launcher, Alice logged in, the file SDK on the run's file server as the app's start sets it. */
    @Before
    public void startFromTheLauncher() throws Exception {
        env = ImTestEnv.start();
        main = env.loginAndConnect("alice", "alice-pw");
        // The IM file bucket and the company's grants (file sending) that the app fetches once the user is logged in.
        ImTestEnv.await(() -> FileSDK.DEFAULT_IM_BUCKET.getId().equals(env.imRest.bucket()) && UserAppAccess.hasFileAccess());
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

        // The chat with Bob; its add panel's file entry (listed where the user's access grants files).
        V5ChatActivity chat = ChatSteps.openChatWithBob(main, "send me the report");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatSteps.tap(chat, ChatAddFragment.FILE);
        McCordovaActivity center = PageScript.pickFilesInTheFileCenter();
        ShadowActivity.IntentForResult pick = shadowOf(center).getNextStartedActivityForResult();
        FilePickerActivity activity = AppEnv.next(FilePickerActivity.class);
        FilePickerFragment picker = (FilePickerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(FilePickerFragment.class.getName());
        // The title's menu, once it shows, switches from the categories to all the phone's files.
        AppEnv.idle();
        Dialog earlier = ShadowDialog.getLatestDialog();
        AppEnv.tap(activity, activity.getToolbarTitleId());
        AppEnv.await(() -> ShadowDialog.getLatestDialog() != earlier);
        AppEnv.tapItem(AppEnv.laidOut(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()), 1);
        PhoneFragment phone = (PhoneFragment) picker.getChildFragmentManager().findFragmentByTag(PhoneFragment.class.getName());
        ListView list = (ListView) phone.getView();

        // Folders come first (the app's own folders are there too); a tap on the photo picks it,
        // a tap on the folder opens it.
        assertTrue(position(list, report.getParentFile()) < position(list, photo));
        tap(list, photo);
        AppEnv.await(() -> activity.containsPath(photo.getPath()));
        tap(list, report.getParentFile());
        tap(list, report);
        AppEnv.await(() -> activity.containsPath(photo.getPath()) && activity.containsPath(report.getPath()));
        // Back goes up a folder first, and stays in the picker.
        activity.onBackPressed();
        assertTrue(position(list, photo) >= 0);

        AppEnv.tap(picker.getView().findViewById(R.id.file_picker_send));
        AppEnv.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(photo.getPath(), report.getPath()),
                shadowOf(activity).getResultIntent().getStringArrayListExtra(FilePickerFragment.DATA));
        assertTrue(activity.isFinishing());

        // The file center takes the picker's result, and its IM plugin's entry sends each file.
        int before = env.im.sentBy("alice").size();
        shadowOf(center).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        AppEnv.next(ImPluginEntryActivity.class);
        ImTestEnv.await(() -> files(before).size() == 2);
        List<JsonObject> sent = files(before);
        assertEquals(Arrays.asList("photo.jpg", "report.pdf"), sent.stream()
                .map(message -> message.getAsJsonObject("body").get("fName").getAsString()).sorted().collect(Collectors.toList()));
        for (JsonObject message : sent) {
            assertEquals("bob", message.get("toId").getAsString());
            JsonObject body = message.getAsJsonObject("body");
            File file = "photo.jpg".equals(body.get("fName").getAsString()) ? photo : report;
            assertArrayEquals(Files.readAllBytes(file.toPath()), env.files.get(body.get("fileKey").getAsString()).data);
        }
    }

    /** The file messages that Alice sent since the first ones (the chat also tells Bob what she read). */
    private List<JsonObject> files(int before) {
        List<JsonObject> all = env.im.sentBy("alice");
        return all.subList(before, all.size()).stream().filter(message -> message.get("subType").getAsInt()
                == MessageType.SubType.MESSAGE_CHAT_FILE.getValue()).collect(Collectors.toList());
    }

    private static int position(ListView list, File file) {
        for (int i = 0; i < list.getCount(); i++) {
            if (file.equals(list.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The file's row, once the list shows it (the tap before takes effect at the screen's next frame). */
    private static void tap(ListView list, File file) {
        AppEnv.await(() -> position(list, file) >= 0 && list.getChildAt(position(list, file) - list.getFirstVisiblePosition()) != null);
        AppEnv.tapItem(list, position(list, file));
    }
}
