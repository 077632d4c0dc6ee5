/*
 * Drives the language sheet in a bare FragmentActivity. show() builds the fragment with a listener
 * that records each callback in picked, shows it, and drains the main looper so its dialog exists.
 * The test sets English, taps English and expects no callback but a closed dialog. It then reopens
 * the sheet, taps Chinese, and expects one entry and no fragment left under the sheet's tag.
 */
package com.drarezo.start.fragment;

import com.drarezo.AppEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.goertek.im.R;
import com.drarezo.util.LocaleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The language sheet: a tap on another language reports its code, the current one reports
 * nothing, and every tap closes the sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageFragmentTest {

    /**
     * Each listener call is stored as "index code name" in one string. The list lives per test
     * instance, so it starts empty.
     */
    private final List<String> picked = new ArrayList<>();

    private LanguageFragment show(FragmentActivity activity) {
        LanguageFragment fragment = LanguageFragment.newInstance()
                .listener((i, language, name) -> picked.add(i + " " + language + " " + name));
        fragment.show(activity);
        // The show transaction runs only when the looper drains; until then getDialog() is still
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void pickingAnotherLanguageReportsItAndTheCurrentOneNothing() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LocaleHelper.setLocale(activity, "en");

        LanguageFragment fragment = show(activity);
        Dialog dialog = fragment.getDialog();
        AppEnv.tap(dialog.findViewById(R.id.language_en));
        shadowOf(Looper.getMainLooper()).idle();
        // The English row is the current language, so tapping it must not reach the listener.
        assertEquals(0, picked.size());
        assertFalse(dialog.isShowing());

        fragment = show(activity);
        AppEnv.tap(fragment.getDialog().findViewById(R.id.language_cn));
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet reports index 1, code "zh" and the name from the resource, for example "1 zh "
        // followed by that label.
        assertEquals("1 zh " + activity.getString(R.string.layouts_language_cn), picked.get(0));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(LanguageFragment.class.getName()));
    }
}
