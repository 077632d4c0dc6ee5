package com.drarezo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.app.activity.ModuleDetailActivity;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.ChatLinkTest;
import com.drarezo.session.ChatSendTest;
import com.drarezo.session.SessionListTest;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.share.McShareActivity;
import com.drarezo.start.widget.ShortcutReceiver;
import com.branoro.common.sdk.util.URL;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.model.ModuleInfo;
import com.drarezo.app.activity.AppCentreScreensTest;
import com.goertek.im.R;

import org.apache.cordova.ExposedJsApi;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.apps.AppCentreServer;
import stubs.im.ImServer;

/**
 * A web app of the app centre opened as a user opens it, from the workplace's app grid (a first
 * tap installs it, the next opens it): each module opens in a mini-app slot of its own and loads
 * its page there in the Cordova web view, and the page calls a plugin of the app's Cordova config.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleWebAppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private View workplace;

    @Before
    public void startFromTheLauncher() throws Exception {
        AppCentreServer apps = AppEnv.servers().apps;
        apps.publish(new AppCentreServer.Module("com.drarezo.native.app", "My apps", "Office", "1.0", "1", Map.of()));
        apps.publish(new AppCentreServer.Module("com.example.forms", "Forms", "Office", "1.0", "2",
                Map.of("index.html", "<html><body>forms</body></html>")));
        apps.publish(new AppCentreServer.Module("com.example.other", "Other", "Office", "1.0", "1",
                Map.of("index.html", "<html><body>other</body></html>")));
        apps.addFavorites("com.example.forms", "com.example.other");
        workplace = AppCentreScreensTest.workplace(AppEnv.login("alice", "alice-pw"));
        shadowOf(app).clearNextStartedActivities();
    }

    private void open(String identifier) {
        open(workplace, identifier);
    }

    /** Taps the module's name in the workplace's app grid, once to install it and once more to open it. */
    public static void open(View workplace, String identifier) {
        AppEnv.await(() -> AppCentreScreensTest.shown(workplace, identifier) != null);
        ModuleBean modules = ModuleBean.getInstance(RuntimeEnvironment.getApplication());
        if (!modules.isExits(modules.getModuleByIdentifier(identifier))) {
            AppEnv.tap(AppCentreScreensTest.shown(workplace, identifier).findViewById(R.id.name_tv));
            // The folder fills while the package unpacks; the tile takes taps once the module is installed.
            AppEnv.await(() -> modules.getModuleByIdentifier(identifier).getState() == ModuleInfo.STATE_INSTALLED);
        }
        AppEnv.tap(AppCentreScreensTest.shown(workplace, identifier).findViewById(R.id.name_tv));
        AppEnv.idle();
    }

    private static McCordovaActivity openForms() {
        McCordovaActivity activity = AppEnv.next(McCordovaActivity.class);
        AppEnv.await(() -> String.valueOf(shadowOf(activity.getWebView()).getLastLoadedUrl()).endsWith("com.example.forms/index.html"));
        // A web app opens in a mini-app slot of its own.
        String slot = activity.getIntent().getAction();
        assertTrue(slot, slot.startsWith(activity.getPackageName() + ".AppBrandUI"));
        // The first mini-app that opens tells what a mini-app is, which the user closes with its button.
        Dialog tip = ShadowDialog.getLatestDialog();
        if (tip != null && tip.isShowing() && tip.findViewById(R.id.known_btn) != null) {
            AppEnv.tap(tip.findViewById(R.id.known_btn));
        }
        return activity;
    }

    /** What cordova.js does in the page: asks for the bridge's secret, then calls the plugin through it; returns the bridge's answer. */
    public static String exec(McCordovaActivity page, String service, String action, String callbackId, String arguments) throws Exception {
        String answer = bridge(page).exec(secret(page), service, action, callbackId, arguments);
        AppEnv.idle();
        return answer;
    }

    /** What cordova.js fetches from the bridge when answers wait: the plugins' answers since the last fetch. */
    private static String answers(McCordovaActivity page) throws Exception {
        return bridge(page).retrieveJsMessages(secret(page), false);
    }

    public static ExposedJsApi bridge(McCordovaActivity page) {
        return (ExposedJsApi) shadowOf(page.getWebView()).getJavascriptInterface("_cordovaNative");
    }

    /** The bridge's secret, which the page asks for with a prompt. */
    public static int secret(McCordovaActivity page) {
        WebView web = page.getWebView();
        String[] secret = new String[1];
        JsPromptResult prompt = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                secret[0] = ((JsPromptResult) result).getStringResult();
            }
        });
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), "", "gap_init:0", prompt);
        return Integer.parseInt(secret[0]);
    }

    @Test
    public void thePageCallsAPluginThroughTheCordovaBridge() throws Exception {
        open("com.example.forms");
        McCordovaActivity activity = openForms();

        String answer = exec(activity, "MideaCommonPlugin", "copy", "MideaCommonPlugin1", "[\"order 42\"]");

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("order 42", clipboard.getText().toString());
        assertTrue(answer, answer.contains("MideaCommonPlugin1"));
    }

    @Test
    public void aLaterCallForTheRootOfAModuleNotYetInstalledGetsItOnceInstalled() throws Exception {
        open("com.example.forms");
        McCordovaActivity page = openForms();
        exec(page, "MideaCommonPlugin", "copy", "MideaCommonPlugin1", "[\"order 42\"]");

        // The other module is the centre's but not installed: the app fetches it, then answers this call.
        StringBuilder answered = new StringBuilder(String.valueOf(exec(page, "MideaCommonPlugin", "getPackageRoot",
                "MideaCommonPlugin2", "[\"com.example.other\"]")));
        AppEnv.await(() -> {
            try {
                answered.append(answers(page));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return answered.indexOf("MideaCommonPlugin2") >= 0;
        });
        assertTrue(answered.toString(), answered.toString().contains(URL.getModulePath("com.example.other") + "/"));
    }

    @Test
    public void aReminderDeletedByTheIdItWasGivenDoesNotFire() throws Exception {
        open("com.example.forms");
        McCordovaActivity page = openForms();
        long soon = System.currentTimeMillis() + 2_000;
        String standUp = addReminder(page, "CalendarPlugin1", "Stand-up", soon);
        addReminder(page, "CalendarPlugin2", "Lunch", soon + 1_000);

        exec(page, "CalendarPlugin", "deleteLocalNotification", "CalendarPlugin3",
                new JSONArray().put(new JSONObject().put("localNotificationId", standUp)).toString());

        // The reminder kept fires after the deleted one's time; the deleted one did not fire.
        AppEnv.await(() -> reminded("Lunch"));
        assertFalse(reminded("Stand-up"));
    }

    /** The page asks for a reminder at the time, once (no repeat); gives the id that the app answers. */
    private static String addReminder(McCordovaActivity page, String callbackId, String text, long at) throws Exception {
        // The answer comes with the call, or later once the plugin's fragment is added.
        StringBuilder answered = new StringBuilder(String.valueOf(exec(page, "CalendarPlugin", "addLocalNotification", callbackId,
                new JSONArray().put(new JSONObject().put("alertBody", text).put("fireDate", at).put("freq", -1).put("from", "com.example.forms")).toString())));
        Pattern id = Pattern.compile(callbackId + " \\{.*\"localNotificationId\":\"([^\"]+)\"");
        AppEnv.await(() -> {
            try {
                answered.append(answers(page));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return id.matcher(answered).find();
        });
        Matcher found = id.matcher(answered);
        found.find();
        return found.group(1);
    }

    /** Whether the phone shows a reminder with the text. */
    private boolean reminded(String text) {
        for (Notification shown : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (text.equals(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)))) return true;
        }
        return false;
    }

    @Test
    public void eachModuleGetsAMiniAppSlotOfItsOwnAndReopensInIt() throws Exception {
        open("com.example.forms");
        // The slot loads the module's page as any web app does, with the mini-app's float corner beside it.
        McCordovaActivity miniApp = openForms();
        assertNotNull(miniApp.getWindow().getDecorView().findViewById(com.goertek.im.R.id.p_appbrand_float_corner));
        String forms = miniApp.getIntent().getAction();
        // Its overflow and close show their own art; the float back shows only once the page asks for it.
        assertEquals(R.drawable.abc_ic_menu_overflow_material, AppCentreScreensTest.art(miniApp.findViewById(R.id.action_overflow)));
        assertEquals(R.drawable.ic_chat_org_close, AppCentreScreensTest.art(miniApp.findViewById(R.id.action_close)));
        assertFalse(miniApp.findViewById(R.id.float_back).isShown());
        // The bar's close button shows in the theme's icon colour, not wiped out by an unset one.
        ViewGroup bar = miniApp.findViewById(R.id.toolbar);
        ImageView close = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof ImageView && AppCentreScreensTest.art((ImageView) child) == R.drawable.ic_chat_org_close) close = (ImageView) child;
        }
        assertEquals(0xFF, Color.alpha(ReflectionHelpers.<Integer>callInstanceMethod(close.getColorFilter(), "getColor")));
        exec(miniApp, "MideaCommonPlugin", "showFloat", "MideaCommonPlugin1", "[]");
        assertTrue(miniApp.findViewById(R.id.float_back).isShown());

        open("com.example.other");
        assertNotEquals(forms, shadowOf(app).getNextStartedActivity().getAction());
        open("com.example.forms");
        assertEquals(forms, shadowOf(app).getNextStartedActivity().getAction());
    }

    /** Bob's link in a chat to the forms app, for his order, opens the app, whose page reads the order from its extras. */
    @Test
    public void aLinkToAWebAppInAChatOpensItWithTheLinksParameters() throws Exception {
        String said = "fill in https://forms.example.com/index.html?mc_widget_identifier=com.example.forms&order=42";
        AppEnv.servers().im.sendText("bob", "alice", said);
        V5ChatActivity chat = SessionListTest.openChat((MainActivity) workplace.getContext(), ImServer.p2pSid("alice", "bob"));
        AppEnv.await(() -> ChatSendTest.cell(chat, said) != null);
        ChatLinkTest.tap(ChatSendTest.cell(chat, said).asTextHolder().text, said.indexOf("https://") + 3);

        McCordovaActivity page = openForms();
        String extra = exec(page, "MideaCommonPlugin", "getExtra", "MideaCommonPlugin1", "[\"com.example.forms\"]");
        assertTrue(extra, extra.contains("\"order\":\"42\""));
    }

    /** Taps the bar's More; the sheet's entries, laid out (the page shares nothing). */
    private RecyclerView moreSheet(McCordovaActivity page) {
        AppEnv.tap(page.findViewById(R.id.action_overflow));
        // The app asks the page what it shares; this page defines no onShareAppMessage, so its script answers null.
        WebView web = page.getWebView();
        AppEnv.await(() -> "onShareAppMessage()".equals(shadowOf(web).getLastEvaluatedJavascript()));
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        asked = shadowOf(page).getNextStartedActivityForResult();
        sheet = AppEnv.next(McShareActivity.class);
        DialogFragment fragment = (DialogFragment) sheet.getSupportFragmentManager().getFragments().get(0);
        return AppEnv.laidOut(fragment.requireDialog().findViewById(R.id.operate_recycler_view));
    }

    private ShadowActivity.IntentForResult asked;
    private McShareActivity sheet;

    /** Taps the sheet's entry of that name; the page gets the sheet's answer. */
    private void tapEntry(McCordovaActivity page, RecyclerView operate, int name) {
        String text = sheet.getString(name);
        View entry = AppEnv.scrolledTo(operate, row -> text.contentEquals(((TextView) row.findViewById(R.id.name)).getText()));
        AppEnv.tap(entry.findViewById(R.id.name));
        AppEnv.await(sheet::isFinishing);
        // The host hands the sheet's answer back to the page under the code that the page asked with
        // (receiveResult finds no code once the opened sheet has named its screen in the asked intent).
        shadowOf(page).internalCallDispatchActivityResult(null, asked.requestCode, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
    }

    @Test
    public void theBarsMoreSheetNamesEachEntryAndItsAboutOpensTheModulesDetail() throws Exception {
        open("com.example.forms");
        McCordovaActivity page = openForms();
        RecyclerView operate = moreSheet(page);
        assertEquals(4, operate.getChildCount());
        // Each entry's icon and name show whole on the screen.
        for (int i = 0; i < operate.getChildCount(); i++) {
            for (View part : new View[]{operate.getChildAt(i).findViewById(R.id.icon), operate.getChildAt(i).findViewById(R.id.name)}) {
                Rect shown = new Rect();
                assertTrue(part.getGlobalVisibleRect(shown));
                assertEquals(part.getWidth() + "x" + part.getHeight(), shown.width() + "x" + shown.height());
            }
        }
        tapEntry(page, operate, R.string.mc_share_about);

        ModuleDetailActivity detail = AppEnv.next(ModuleDetailActivity.class);
        AppEnv.await(() -> "Forms".contentEquals(detail.app_name.getText()));
    }

    @Test
    public void theMoreSheetsAddToHomeScreenPinsTheModulesShortcutWithItsNameAndIcon() throws Exception {
        List<String> asked = AppEnv.servers().apps.asked;
        int before = asked.size();
        open("com.example.forms");
        McCordovaActivity page = openForms();
        tapEntry(page, moreSheet(page), R.string.mc_share_add_to_desktop);

        ShortcutManager launcher = app.getSystemService(ShortcutManager.class);
        AppEnv.await(() -> !launcher.getPinnedShortcuts().isEmpty());
        ShortcutInfo pinned = launcher.getPinnedShortcuts().get(0);
        assertEquals("Forms", pinned.getShortLabel().toString());
        // Its icon is the picture that the centre serves for the module, cut to 100 x 100, not the
        // app's own for an icon that didn't load (96 px at xhdpi).
        Bitmap icon = pinned.getIcon().getBitmap();
        assertEquals("100x100", icon.getWidth() + "x" + icon.getHeight());
        // The launcher tells the app's receiver that it pinned the shortcut.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> sent.getComponent() != null
                && ShortcutReceiver.class.getName().equals(sent.getComponent().getClassName())));

        // The user leaves the app and taps the shortcut, which fetches the module's detail while its
        // first page is open, and opens a second page.
        AppEnv.home();
        app.startActivity(new Intent(pinned.getIntent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        McCordovaActivity second = AppEnv.next(McCordovaActivity.class);
        AppEnv.await(() -> String.valueOf(shadowOf(second.getWebView()).getLastLoadedUrl()).endsWith("com.example.forms/index.html"));
        long until = System.currentTimeMillis() + 2_000;
        AppEnv.await(() -> System.currentTimeMillis() > until);
        // Each page, loaded once, stays: each asked the centre for the module once.
        assertEquals(2, Collections.frequency(asked.subList(before, asked.size()), "/mam/v5/widgets/com.example.forms"));
    }
}
