package com.drarezo;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.drarezo.util.LocaleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** Switching the app's language as the settings screen does, and what then shows it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageHelperTest {

    @Test
    public void theChosenLanguageIsNamedAndAppliedToNewContexts() {
        Application app = RuntimeEnvironment.getApplication();
        String[] values = LanguageHelper.getLanguageValues(app);

        LocaleHelper.setLocale(app, values[1]);
        assertEquals("English", LanguageHelper.getCurrentLanguageName(app));

        LocaleHelper.setLocale(app, "ja_JP");
        assertEquals("日本語", LanguageHelper.getCurrentLanguageName(app));
        assertEquals(Locale.JAPAN, LocaleHelper.onAttach(app).getResources().getConfiguration().getLocales().get(0));

        // Short forms name the same language, and LocaleHelper gives them in full (CustomAspect).
        LocaleHelper.setLocale(app, "zh");
        assertEquals("zh_CN", LocaleHelper.getLanguage(app));
        assertEquals("简体中文", LanguageHelper.getCurrentLanguageName(app));
    }
}
