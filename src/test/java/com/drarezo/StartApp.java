package com.drarezo;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.Duration;

/**
 * Starts the app as its host does, for a person to watch it: not a test (surefire's suite leaves it
 * out; the README gives its command). The stand-ins start on loopback (StandIns) and the app's
 * settings point at them (AppEnv); the launcher starts the splash, and the account given by
 * -Dstart.account and -Dstart.password logs in on the login screen. Each screen passed on the way,
 * to the main screen, is written to -Dstart.out (target/start-app) as NN-Screen.txt, its view tree
 * (class, id and text of each view), and NN-Screen.png, its window drawn by native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private File out;
    private int count;

    @Test
    public void start() {
        out = new File(System.getProperty("start.out", "target/start-app"));
        out.mkdirs();
        // A phone's display draws a frame every 16 ms as time passes, not at once when one is asked
        // for: else a screen that puts its drawing off to the next frame (the splash keeps the
        // system splash on screen) never lets the main looper idle.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        AppEnv.onScreen = this::write;
        try {
            // The main screen is written again once the IM client has logged in and it has loaded.
            write(AppEnv.login(System.getProperty("start.account", "alice"), System.getProperty("start.password", "alice-pw")));
        } finally {
            AppEnv.onScreen = null;
        }
    }

    private void write(Activity screen) {
        View root = screen.getWindow().getDecorView();
        AppEnv.await(() -> root.getWidth() > 0 && !root.isLayoutRequested());
        String name = String.format("%02d-%s", ++count, screen.getClass().getSimpleName());
        try (PrintWriter tree = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            print(tree, root, "");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Bitmap image = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(image));
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("start-app: " + new File(out, name));
    }

    private static void print(PrintWriter tree, View view, String indent) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        tree.println(indent + view.getClass().getName() + id + text + shown);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(tree, group.getChildAt(i), indent + "  ");
            }
        }
    }
}
