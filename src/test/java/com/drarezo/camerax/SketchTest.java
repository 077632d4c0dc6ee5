package com.drarezo.camerax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.navigation.fragment.NavHostFragment;

import com.drarezo.camerax.fragments.SketchFragment;
import com.drarezo.camerax.sketchpad.DrawView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sketchpad.DrawDataUtils2;

/** Drawing on a picture, as the camera's water-mark mode opens it: strokes, undo and saving. */
@RunWith(RobolectricTestRunner.class)
public class SketchTest {
    @Test
    public void drawsUndoesAndSavesThePicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        File source = new File(app.getFilesDir(), "source.png");
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(source)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> saved = new ArrayList<>();
        MxCameraManager.createBuilder(app)
                .withMode(MxCameraManager.Mode.WATER_MARK)
                .withWaterMarkUri(Uri.fromFile(source))
                .withImageType(MxCameraManager.ImageType.PNG)
                .withListener(new ResultListener() {
                    @Override public void onSuccess(Bitmap bitmap, String path) { saved.add(path); }
                    @Override public void onFailed(MxCameraError error) { saved.add(error.name()); }
                })
                .launch();
        Intent started = shadowOf(app).getNextStartedActivity();
        MxCameraActivity activity = Robolectric.buildActivity(MxCameraActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        SketchFragment sketch = (SketchFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        View root = sketch.requireView();
        DrawView drawView = root.findViewById(R.id.draw_view);

        touch(drawView, MotionEvent.ACTION_DOWN, 5, 5);
        touch(drawView, MotionEvent.ACTION_MOVE, 15, 12);
        touch(drawView, MotionEvent.ACTION_UP, 20, 20);
        assertEquals(1, DrawDataUtils2.INSTANCE.getCurrentDrawData().size());

        root.findViewById(R.id.action_undo).performClick();
        drawView.draw(new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
        assertTrue(DrawDataUtils2.INSTANCE.getCurrentDrawData().isEmpty());

        ImageView origin = root.findViewById(R.id.iv_origin_pic);
        for (int i = 0; i < 100 && origin.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        root.findViewById(R.id.action_finish).performClick();
        for (int i = 0; i < 100 && saved.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, saved.size());
        Bitmap written = BitmapFactory.decodeFile(saved.get(0));
        assertEquals(40, written.getWidth());
        assertTrue(activity.isFinishing());
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
