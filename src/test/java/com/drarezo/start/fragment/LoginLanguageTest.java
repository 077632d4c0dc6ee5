package com.drarezo.start.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.start.activity.GuidePageActivity;
import com.drarezo.start.activity.LoginActivity;
import com.drarezo.start.activity.SplashActivity;
import com.goertek.im.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** The login screen's language button: the language picked there is what the login screen says. */
@RunWith(RobolectricTestRunner.class)
public class LoginLanguageTest {

    private final Locale startLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(startLocale);
    }

    @Test
    public void theLanguagePickedOnTheLoginScreenIsTheOneItShows() {
        // The launcher's first start: splash, the guide, its skip, the login screen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        shadowOf(Looper.getMainLooper()).idle();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Activity guide = Robolectric.buildActivity(GuidePageActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        guide.findViewById(R.id.guide_skip).performClick();
        Activity login = open(shadowOf(guide).getNextStartedActivity());
        assertEquals("Log in", this.<TextView>view(login, R.id.login_button).getText().toString());

        login.findViewById(R.id.language_layout).performClick();
        pick("简体中文");
        Activity chinese = open(shadowOf(login).getNextStartedActivity());
        assertEquals("登录", this.<TextView>view(chinese, R.id.login_button).getText().toString());
        assertEquals("账号", this.<TextView>view(chinese, R.id.username_input).getHint().toString());
        assertEquals("简体中文", this.<TextView>view(chinese, R.id.language_text).getText().toString());

        chinese.findViewById(R.id.language_layout).performClick();
        pick("日本語");
        Activity japanese = open(shadowOf(chinese).getNextStartedActivity());
        assertEquals("ログイン", this.<TextView>view(japanese, R.id.login_button).getText().toString());
        assertEquals("パスワード", this.<TextView>view(japanese, R.id.password_input).getHint().toString());
    }

    private static Activity open(Intent intent) {
        Activity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    /** Taps the language sheet's row that names the language. */
    private static void pick(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView options = sheet.findViewById(R.id.option_list);
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 1080, 1920);
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            if (row instanceof TextView && name.contentEquals(((TextView) row).getText())) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
