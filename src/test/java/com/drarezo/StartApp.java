package com.drarezo;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Starts the app as its host does, for a person to watch it: not a test (surefire's suite leaves it
 * out; the README gives its command). The stand-ins start on loopback (StandIns) and the app's
 * settings point at them (AppEnv); the launcher starts the splash, and the account given by
 * -Dstart.account and -Dstart.password logs in on the login screen. Each screen passed on the way,
 * to the main screen, is written to -Dstart.out (target/start-app) as NN-Screen.txt, its view tree
 * (class, id and text of each view).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private File out;
    private int count;

    @Test
    public void start() {
        out = new File(System.getProperty("start.out", "target/start-app"));
        out.mkdirs();
        AppEnv.onScreen = this::write;
        try {
            // The main screen is written again once the IM client has logged in and it has loaded.
            write(AppEnv.login(System.getProperty("start.account", "alice"), System.getProperty("start.password", "alice-pw")));
        } finally {
            AppEnv.onScreen = null;
        }
    }

    private void write(Activity screen) {
        AppEnv.idle();
        String name = String.format("%02d-%s", ++count, screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        try (PrintWriter tree = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            print(tree, root, "");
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
