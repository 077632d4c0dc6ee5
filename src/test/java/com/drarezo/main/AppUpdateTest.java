/*
 * Publishes a newer build on the app centre, logs in, and waits for the update dialog that the
 * main screen shows. The dialog helper searches the fragment tree for it. The texts helper gathers
 * every label so the notes can be checked, and the Where checks confirm the layout order. A second
 * test recreates the main screen, declines the consent dialog that comes back, taps Update and
 * waits for the server to be asked for the package.
 */
package com.drarezo.main;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drarezo.AppEnv;
import com.drarezo.Where;
import com.drarezo.base.AppManager;
import com.drarezo.main.activity.MainActivity;
import com.goertek.im.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The update check: once the user is logged in, the main screen asks the app centre for the app's
 * latest build, and a newer one than the installed build shows the update dialog with its notes:
 * its title, the version and what's new, then its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @After
    public void withdraw() {
        // Each test publishes a build, so withdrawing it after every test keeps it from reaching
        // the next test's login.
        AppEnv.servers().apps.withdrawApps();
    }

    @Test
    public void aNewerBuildOnTheAppCentreShowsTheUpdateDialog() {
        AppEnv.servers().apps.publishApp(100_000, "9.9.0", "Faster chats", false, new byte[]{'P', 'K'});
        MainActivity main = AppEnv.login("alice", "alice-pw");

        Dialog[] shown = new Dialog[1];
        // The lambda cannot assign a local variable, so the one-slot array carries the found
        // dialog out to the lines below; the wait lasts until the dialog is also showing.
        AppEnv.await(() -> (shown[0] = dialog(main.getSupportFragmentManager())) != null && shown[0].isShowing());
        String texts = texts(shown[0].getWindow().getDecorView());
        assertTrue(texts, texts.contains("Faster chats") && texts.contains("9.9.0"));
        // It reads its title, the version, what's new, then Later beside Update.
        View window = AppEnv.laidOut(shown[0].getWindow().getDecorView());
        // The window is laid out first so that the views have positions to compare: title,
        // version, notes and buttons from top to bottom, with Later and Update side by side.
        Where.above(window.findViewById(R.id.title), window.findViewById(R.id.version));
        Where.above(window.findViewById(R.id.version), window.findViewById(R.id.content));
        Where.above(window.findViewById(R.id.content), window.findViewById(R.id.cancel_btn));
        Where.inARow(window.findViewById(R.id.cancel_btn), window.findViewById(R.id.ok_btn));
    }

    @Test
    public void theUpdateDialogShownAgainAfterARotationStillDownloads() {
        AppEnv.servers().apps.publishApp(100_001, "9.9.1", "Calmer chats", false, new byte[]{'P', 'K'});
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.await(() -> dialog(main.getSupportFragmentManager()) != null);
        // recreate builds a new activity, so the old main reference goes stale; the new instance
        // is taken from AppManager after idling.
        main.recreate();
        AppEnv.idle();
        MainActivity rebuilt = AppManager.getActivity(MainActivity.class);
        // The caller-ID consent that the rebuilt screen asks again lies over it, and is declined first.
        DialogFragment consent = (DialogFragment) rebuilt.getSupportFragmentManager().findFragmentByTag("McDialogFragment");
        // The consent dialog is declined first because it lies over the update dialog.
        AppEnv.tap(((AlertDialog) consent.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        AppEnv.tap(dialog(rebuilt.getSupportFragmentManager()).findViewById(R.id.ok_btn));
        AppEnv.startDownloadService();
        // The requested path holds the published build number, 100_001, which shows that the
        // rebuilt dialog still starts the download.
        AppEnv.await(() -> AppEnv.servers().apps.asked.contains("/mam/v5/app/packages/100001.apk"));
    }

    /**
     * Depth-first search over the fragments and their child fragments that returns the first
     * UpdateDialogFragment holding a dialog, or null. Only added fragments are searched, because a
     * fragment that is not attached has no usable child manager.
     */
    private static Dialog dialog(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof UpdateDialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                return ((DialogFragment) fragment).getDialog();
            }
            Dialog inner = fragment.isAdded() ? dialog(fragment.getChildFragmentManager()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Concatenates the text of every TextView under the view in child order, one per line; any
     * other view adds nothing. For example, a title "Update" and a version "9.9.0" give
     * "Update\n9.9.0\n".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
