/*
 * Drives Alice's open chat with Bob under Robolectric. Each test has Bob send one kind of message,
 * a picture, video, file, location or voice message, through the test IM server and waits for its
 * row to show. It then taps that row and follows the activity the tap starts, checking the bytes,
 * views or intent that end up there. The setup method must run first: it logs in, waits for the
 * file bucket and keeps the chat activity that cell and fromBob read. The static helpers below
 * turn views, stored messages and seeded bytes into values the assertions compare.
 */
package com.drarezo.session.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.branoro.connect.databinding.PSessionActivityImageViewerBinding;
import com.drarezo.AppEnv;
import com.drarezo.contacts.ContactsTabTest;
import com.drarezo.im.ImTestEnv;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.imfile.FileSDK;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.activity.ChatFileActivity;
import com.drarezo.session.activity.FileEntryActivity;
import com.drarezo.session.activity.ImageViewerActivity;
import com.drarezo.session.activity.MapActivity;
import com.drarezo.session.activity.VideoViewerActivity;
import com.drarezo.session.viewer.DocumentViewerActivity;
import com.drarezo.session.widget.McAudioView;
import com.drarezo.widget.dialog.McActionSheet;
import com.goertek.im.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.filetransfer.FileKeyUtil;
import app.im.core.MessageDao;
import com.branoro.transfer.TransferFileHelper;
import stubs.files.FileStore;

/**
 * What Bob sends to Alice's open chat opens, on a tap on its row, as the chat opens it: an image
 * in the image viewer, its thumbnail first and its original on a tap, a video (downloaded first) in the video player, a file in its page, which
 * downloads it and opens it in the document viewer, and a location on the map, which navigates to
 * it. The files come from the stand-in file server.
 */
@RunWith(RobolectricTestRunner.class)
// The phone's native file-encryption library (MxFileManager) isn't here: instrumented, its native
// checks answer their defaults (a downloaded file is not encrypted).
@Config(instrumentedPackages = "com.drarezo.security")
public class ChatMediaViewerTest {
    /**
     * Set anew before every test; its im, imRest and files members are the server sides that
     * fromBob and the video test talk to.
     */
    private ImTestEnv env;
    private V5ChatActivity activity;

    @Before
    public void openTheChatWithBob() throws Exception {
        env = ImTestEnv.start();
        MainActivity main = env.loginAndConnect("alice", "alice-pw");
        // The file bucket that the app fetches once she is logged in.
        ImTestEnv.await(() -> env.imRest.bucket().equals(FileSDK.DEFAULT_IM_BUCKET.getId()));
        // Kept in a field because cell() searches this activity's chat list.
        activity = ChatSteps.openChatWithBob(main, "the files from the trip");
    }

    @Test
    public void anImageTappedInTheChatOpensInTheImageViewer() throws Exception {
        byte[] picture = ChatSteps.jpeg();
        JsonObject body = ChatSteps.fileBody("harbour.jpg", picture);
        // The picture's size goes in beside the name and key fields that fileBody fills in.
        body.addProperty("width", 64);
        body.addProperty("height", 48);
        String mid = fromBob(MessageType.SubType.MESSAGE_CHAT_IMAGE, body);

        AppEnv.tap(cell(mid).bubbleLayout);

        ImageViewerActivity viewer = AppEnv.next(ImageViewerActivity.class);
        // The binding is read from the viewer's own field by reflection rather than found by view
        // ids.
        PSessionActivityImageViewerBinding binding = ReflectionHelpers.getField(viewer, "mBinding");
        ViewPager2 pager = binding.viewPager;
        // One page is expected, because Bob sent only this picture.
        ImTestEnv.await(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, binding.pagerNumber.getVisibility());
        // The page number reads on the black viewer, and More, over the picture, opens its sheet.
        assertTrue(Color.luminance(binding.pagerNumber.getCurrentTextColor()) > 0.5);
        // The thumbnail shows first, under the button that offers the original; a tap fetches it and hides the button.
        String key = body.get("fileKey").getAsString();
        // The level-1 key names the thumbnail copy. It must be stored while the download button
        // shows, and the next line checks that the original under the plain key is not stored yet.
        ImTestEnv.await(() -> ImMessageFileHelper.isOk(FileKeyUtil.buildLevelKey(key, 1)) && binding.downloadBtn.getVisibility() == View.VISIBLE);
        assertFalse(ImMessageFileHelper.isOk(key));
        AppEnv.tap(binding.downloadBtn);
        ImTestEnv.await(() -> binding.downloadBtn.getVisibility() == View.GONE);
        // The original on disk must equal, byte for byte, the JPEG that Bob sent.
        assertArrayEquals(picture, Files.readAllBytes(new File(ImMessageFileHelper.filePath(key)).toPath()));
        AppEnv.tap(binding.moreBtn);
        // Any fragment of type McActionSheet counts as the sheet being open.
        ImTestEnv.await(() -> viewer.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof McActionSheet));
    }

    @Test
    public void theNextPictureShowsItsThumbnailOnceTheFirstShowsItsOriginal() throws Exception {
        List<String> mids = new ArrayList<>();
        List<JsonObject> bodies = new ArrayList<>();
        // One landscape, one portrait and one square picture, each named by its size and filled
        // green.
        for (int[] size : new int[][]{{160, 120}, {120, 160}, {140, 140}}) {
            bodies.add(ChatSteps.fileBody(size[0] + "x" + size[1] + ".jpg", ChatSteps.jpeg(size[0], size[1], Color.GREEN)));
            // The last body in the list is the one just added.
            mids.add(fromBob(MessageType.SubType.MESSAGE_CHAT_IMAGE, bodies.get(bodies.size() - 1)));
        }
        // The text follows the pictures, so the last row in the chat is not a picture.
        env.im.sendText("bob", "alice", "and the harbour");

        AppEnv.tap(cell(mids.get(0)).bubbleLayout);
        ImageViewerActivity viewer = AppEnv.next(ImageViewerActivity.class);
        PSessionActivityImageViewerBinding binding = ReflectionHelpers.getField(viewer, "mBinding");
        // Page 0 has to show its drawable and offer the original before the tap.
        ImTestEnv.await(() -> shows(binding.viewPager, 0) && binding.downloadBtn.getVisibility() == View.VISIBLE);
        AppEnv.tap(binding.downloadBtn);
        ImTestEnv.await(() -> binding.downloadBtn.getVisibility() == View.GONE);

        // The next page was laid out and put aside while the first page changed to its original.
        ContactsTabTest.swipeOpen(binding.viewPager);
        // After the swipe the pager is laid out so that findViewHolderForAdapterPosition in
        // shows() can reach page 1.
        AppEnv.laidOut(binding.viewPager);
        String key = bodies.get(1).get("fileKey").getAsString();
        ImTestEnv.await(() -> shows(binding.viewPager, 1) && binding.downloadBtn.getVisibility() == View.VISIBLE);
        // Page 1 still shows only its thumbnail even though page 0 has already fetched its
        // original.
        assertFalse(ImMessageFileHelper.isOk(key));
        AppEnv.tap(binding.downloadBtn);
        ImTestEnv.await(() -> binding.downloadBtn.getVisibility() == View.GONE && ImMessageFileHelper.isOk(key));
    }

    @Test
    public void aVideoTappedInTheChatIsDownloadedThenPlaysInTheVideoViewer() throws Exception {
        // A 50,000-byte body, kept separate from the cover JPEG that goes in fileBody.
        byte[] video = bytes(50_000);
        JsonObject body = ChatSteps.fileBody("cover.jpg", ChatSteps.jpeg());
        // The key is made of the bucket and the MD5 of the content, and the bytes are stored under
        // it as clip.mp4 so the app's download finds them.
        String videoKey = "/im/" + env.imRest.bucket() + "/mp4/" + FileStore.md5(video);
        env.files.put(videoKey, video, "clip.mp4");
        body.addProperty("videoFileKey", videoKey);
        body.addProperty("fName", "clip.mp4");
        // fSize must equal the real length of the bytes stored under videoKey.
        body.addProperty("fSize", video.length);
        body.addProperty("coverFName", "cover.jpg");
        body.addProperty("duration", 5);
        String mid = fromBob(MessageType.SubType.MESSAGE_CHAT_VIDEO, body);

        // The first tap downloads the video, the next one plays it.
        AppEnv.tap(cell(mid).bubbleLayout);
        // The stored message, not the row, says whether the download has finished. Without this
        // wait the second tap would start another download rather than play.
        ImTestEnv.await(() -> TransferFileHelper.isFileDownloaded(stored(mid)));
        AppEnv.tap(cell(mid).bubbleLayout);

        VideoViewerActivity player = AppEnv.next(VideoViewerActivity.class);
        // The player gets the file through its "video_path" extra, and that file must hold the
        // exact bytes that were stored.
        String path = player.getIntent().getStringExtra("video_path");
        assertArrayEquals(video, Files.readAllBytes(new File(path).toPath()));
        ExoPlayer exo = ReflectionHelpers.getField(player, "player");
        // The player's current item points at that same path string.
        assertEquals(path, exo.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(exo.getPlayWhenReady());
        // The player takes up the video: it loads it, or tells why it can't.
        assertTrue(exo.getPlaybackState() != Player.STATE_IDLE || exo.getPlayerError() != null);
    }

    @Test
    public void aFileTappedInTheChatIsDownloadedOnItsPageAndOpensInTheDocumentViewer() throws Exception {
        // A 20,000-byte file, so its bytes differ from the video's (see bytes()).
        byte[] data = bytes(20_000);
        String mid = fromBob(MessageType.SubType.MESSAGE_CHAT_FILE, ChatSteps.fileBody("minutes.docx", data));

        // The message shows its icon, name, size, state and Open each in a place of its own.
        V5ChatCellHolder.FileHolder file = cell(mid).asFileHolder();
        ChatSteps.assertApart(file.icon, file.name, file.size, file.state, file.mcLeftButton);
        AppEnv.tap(file.getView());
        ChatFileActivity files = AppEnv.next(ChatFileActivity.class);
        assertEquals("minutes.docx", files.fileNameTv.getText().toString());

        AppEnv.tap(files.fileDownloadBtn);
        // The button's text turns into the Open string once the download is complete, which is why
        // a second tap on the same button opens the file.
        ImTestEnv.await(() -> files.getString(R.string.mc_chat_file_open).equals(files.fileDownloadBtn.getText().toString()));
        AppEnv.tap(files.fileDownloadBtn);

        FileEntryActivity opener = AppEnv.next(FileEntryActivity.class);
        // FileEntryActivity is handed the downloaded copy through its "path" extra.
        assertArrayEquals(data, Files.readAllBytes(new File(opener.getIntent().getStringExtra("path")).toPath()));
        DocumentViewerActivity viewer = AppEnv.next(DocumentViewerActivity.class);
        // The reader shows the downloaded copy it was given.
        String shown = new File(viewer.getIntent().getStringExtra("path")).getName();
        // Polls the whole text of the reader's container until the copy's file name appears.
        ImTestEnv.await(() -> text(viewer.findViewById(R.id.container)).contains(shown));
    }

    @Test
    public void aLocationTappedInTheChatOpensTheMapThatNavigatesThere() {
        JsonObject body = new JsonObject();
        // Coordinates are sent as strings, and the navigation URI joins them unchanged, giving
        // "geo:31.23,121.47".
        body.addProperty("latitude", "31.23");
        body.addProperty("longitude", "121.47");
        body.addProperty("desc", "People's Square");
        String mid = fromBob(MessageType.SubType.MESSAGE_CHAT_LOCATION, body);

        AppEnv.tap(cell(mid).bubbleLayout);

        MapActivity map = AppEnv.next(MapActivity.class);
        AppEnv.tapMenu(map, R.id.action_navigation);
        // The map starts the navigation intent itself, so the shadow's next started activity
        // carries the geo URI.
        assertEquals("geo:31.23,121.47", shadowOf(map).getNextStartedActivity().getData().toString());
    }

    @Test
    public void aVoiceFromBobShowsItsPlayButtonBesideItsLength() {
        JsonObject body = ChatSteps.fileBody("hello.amr", bytes(3_000));
        // The length the voice row displays comes from this duration field.
        body.addProperty("duration", 4_000);
        McAudioView player = cell(fromBob(MessageType.SubType.MESSAGE_CHAT_AUDIO, body)).asAudioHolder().audioView;

        ChatSteps.assertApart(player.findViewById(R.id.audio_state_icon), player.findViewById(R.id.audio_length));
    }

    /** Whether the pager's page at the position shows a picture. */
    private static boolean shows(ViewPager2 pager, int position) {
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child. The holder is null
        // while a page is not laid out, and shows() then returns false.
        RecyclerView.ViewHolder page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position);
        View picture = page == null ? null : ((ImageViewerActivity.ImageHolder) page).imageView.getInnerImageView();
        // The instanceof test also covers a null picture. The page counts only if the image is on
        // screen and has a drawable set.
        return picture instanceof ImageView && picture.isShown() && ((ImageView) picture).getDrawable() != null;
    }

    /** Bob's message to Alice, once her open chat shows it. */
    private String fromBob(MessageType.SubType subType, JsonObject body) {
        // The body travels as one JSON string primitive rather than a nested object, and the reply
        // carries the server's message id.
        JsonObject sent = env.im.send("bob", "alice", 1, subType.getValue(), new JsonPrimitive(body.toString()));
        String mid = sent.get("mid").getAsString();
        // Returns only once the row is bound in Alice's list, so callers can tap it at once.
        ImTestEnv.await(() -> cell(mid) != null);
        return mid;
    }

    /**
     * Searches only the rows currently attached to the list, so a row scrolled off screen gives
     * null.
     */
    private V5ChatCellHolder cell(String mid) {
        RecyclerView list = activity.findViewById(R.id.chat_list_view);
        V5ChatAdapter adapter = (V5ChatAdapter) list.getAdapter();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            int position = holder.getBindingAdapterPosition();
            // Skips rows of other holder types and rows whose adapter position is -1, which they
            // have while unbound or being removed.
            if (holder instanceof V5ChatCellHolder && position >= 0 && mid.equals(adapter.getItem(position).getMid())) {
                return (V5ChatCellHolder) holder;
            }
        }
        return null;
    }

    private static IMMessage stored(String mid) {
        try {
            // The checked exception becomes an AssertionError so stored() can be called inside the
            // await lambdas.
            return MessageDao.getInstance().queryByMid(mid);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Gathers the text of every TextView under the view, depth first, one per line.
     */
    private static String text(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return String.join("\n", out);
    }

    private static void texts(View view, List<String> out) {
        // Views that are neither a TextView nor a group add nothing.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static byte[] bytes(int size) {
        byte[] data = new byte[size];
        // Seeding with the size makes the bytes repeat across runs, while different sizes give
        // different contents.
        new Random(size).nextBytes(data);
        return data;
    }
}
