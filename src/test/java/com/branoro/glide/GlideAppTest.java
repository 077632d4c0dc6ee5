/*
 * Runs two loads through GlideApp. One decodes a JSON stream into an OrganizationUser and the
 * other reads a file uri back as a File. Each target stores its resource in an AtomicReference,
 * and await pumps the main looper until that reference is set, so the assertions run only after
 * the load's callbacks.
 */
package com.branoro.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branoro.glide.target.FileTarget;
import com.branoro.glide.target.UserTarget;
import com.branoro.model.OrganizationUser;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GlideAppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds in all; it
     * returns null if nothing arrived in that time.
     */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            // Glide delivers its results on the main thread, so they reach the targets only while
            // the looper is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void loadsUserAndFileIntoTheAppsTargets() throws Exception {
        // The view is never measured or laid out, so both loads fix their size with override(1,
        // 1); otherwise a view target would wait for the view to report a size.
        ImageView view = new ImageView(context);
        AtomicReference<OrganizationUser> user = new AtomicReference<>();
        // A user's JSON stream goes through the app's pass-through loader and user decoder.
        GlideApp.with(context).as(OrganizationUser.class)
                .load(new ByteArrayInputStream("{\"uid\":\"u1\",\"cn\":\"Ann\"}".getBytes(StandardCharsets.UTF_8)))
                .diskCacheStrategy(DiskCacheStrategy.NONE).override(1, 1)
                .into(new UserTarget<ImageView>(view) {
                    @Override
                    public void onResourceReady(@NonNull OrganizationUser resource, @Nullable Transition<? super OrganizationUser> transition) {
                        user.set(resource);
                    }
                });
        assertNotNull(await(user));
        assertEquals("u1", user.get().getUid());
        assertEquals("Ann", user.get().getName());

        // A three-byte file in the cache directory is the input for the file uri load.
        File file = new File(context.getCacheDir(), "avatar.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        AtomicReference<File> loaded = new AtomicReference<>();
        // A file uri is read through the app's file uri loader.
        GlideApp.with(context).asFile().load(Uri.fromFile(file)).override(1, 1)
                .into(new FileTarget<ImageView>(view) {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        loaded.set(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // A failure stores a file named failed, which does not exist. The wait
                        // then ends at once and the length check below sees 0, not 3.
                        loaded.set(new File("failed"));
                    }
                });
        // The three bytes written above come back through the loaded File.
        assertEquals(3, await(loaded).length());
    }
}
