package com.drarezo.camerax.sketchpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.drarezo.camerax.sketchpad.type.SketchCanvasAction;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.sketchpad.DrawDataUtils;
import sketchpad.DrawCommandStack;
import sketchpad.data.PathShape;

/**
 * The sketch screen's drawing surface, from its layout: a finger stroke becomes one pen shape in
 * the colour chosen, the strokes bitmap has the view's size, and undo takes the stroke back.
 */
@RunWith(RobolectricTestRunner.class)
public class SketchDrawTest {

    @Test
    public void strokeIsDrawnAndUndone() {
        DrawView drawView = laidOutDrawView();
        drawView.changePaintColor(Color.RED);

        long now = SystemClock.uptimeMillis();
        drawView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
        drawView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 50f, 60f, 0));
        drawView.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 90f, 100f, 0));

        assertEquals(1, DrawDataUtils.INSTANCE.getCurrentDrawData().size());
        PathShape stroke = (PathShape) DrawDataUtils.INSTANCE.getCurrentDrawData().get(0);
        assertEquals("10.0,20.0|50.0,60.0|90.0,100.0]", stroke.getPathData());
        assertEquals(Color.RED, stroke.getPaint().getColor());
        assertNotNull(drawView.getBitmap());
        assertEquals(300, drawView.getBitmap().getWidth());

        drawView.setCanvasCode(SketchCanvasAction.CANVAS_UNDO);
        drawView.draw(new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
        assertTrue(DrawDataUtils.INSTANCE.getCurrentDrawData().isEmpty());
        assertEquals(1, DrawCommandStack.INSTANCE.getRedoCommands().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savedEraserStrokeErasesTheLineUnderIt() {
        DrawView drawView = laidOutDrawView();

        // A saved sketch as encodeDrawData writes it: a red line across, and an eraser stroke down
        // through its middle. Like its caller, the load stops at the empty record after the last "]".
        try {
            DrawDataUtils.INSTANCE.loadDrawData("[\"10.0,50.0|290.0,50.0]150.0,10.0|150.0,90.0]\","
                    + "\"10.0,-65536]20.0,-16777216]\",\"MODE_PATH]MODE_ERASER]\"]");
        } catch (IllegalArgumentException endOfRecords) {
        }
        drawView.draw(new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));

        assertEquals(Color.RED, drawView.getBitmap().getPixel(50, 50));
        assertEquals(Color.TRANSPARENT, drawView.getBitmap().getPixel(150, 50));
        DrawDataUtils.INSTANCE.getCurrentDrawData().clear();
    }

    /** The sketch layout's drawing surface, laid out at 300 x 200. */
    private static DrawView laidOutDrawView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.fragment_sketch, null);
        DrawView drawView = root.findViewById(R.id.draw_view);
        drawView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        drawView.layout(0, 0, 300, 200);
        return drawView;
    }
}
