/*
 * Tests that a URL inside a group message becomes a tappable link and that the page it opens
 * behaves. Both tests create a team, open its chat, have Bob send a text holding a URL, and wait
 * for its cell. The static tap helper turns a character offset into screen coordinates from the
 * TextView's layout and sends a down/up pair there. The second test then drives the page's More
 * menu and answers the web view's pending script callback by hand.
 */
package com.drarezo.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.web.McCordovaActivity;
import com.goertek.im.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A web address in a chat's text shows as a link, and a tap on it opens the page in the app. */
@RunWith(RobolectricTestRunner.class)
public class ChatLinkTest {

    @Test
    public void aTappedLinkInATextOpensItsPage() {
        JsonObject team = AppEnv.servers().im.createTeam("alice", "Link Team", List.of("bob"));
        MainActivity main = AppEnv.login("alice", "alice-pw");
        V5ChatActivity chat = GroupSteps.openGroupChat(main, "Link Team");
        String said = "the plan is at https://plans.example.com/q3";
        AppEnv.servers().im.sendText("bob", team.get("team_id").getAsString(), said);

        AppEnv.await(() -> ChatSendTest.cell(chat, said) != null);
        TextView text = ChatSendTest.cell(chat, said).asTextHolder().text;
        // "the plan is at " is 15 characters long, so indexOf gives 15 and at becomes 18, the "p"
        // of "https", well inside the URL.
        int at = said.indexOf("https://") + 3;
        // A zero-length range at that offset returns the spans covering that character.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(at, at, ClickableSpan.class);
        assertEquals(1, links.length);
        // The tap goes through real touch dispatch, so the link is opened the way a finger would
        // open it.
        tap(text, at);

        // Any activity type is accepted; only its "url" extra is checked against the exact address
        // from the text.
        Activity page = AppEnv.next(Activity.class);
        assertEquals("https://plans.example.com/q3", page.getIntent().getStringExtra("url"));
    }

    /** A linked page whose script finds no title is shared under the title its web view shows. */
    @Test
    public void aLinkedPageWithoutATitleSharesUnderItsWebViewsTitle() {
        JsonObject team = AppEnv.servers().im.createTeam("alice", "Title Team", List.of("bob"));
        V5ChatActivity chat = GroupSteps.openGroupChat(AppEnv.login("alice", "alice-pw"), "Title Team");
        String said = "the plan is at https://plans.example.com/q3";
        AppEnv.servers().im.sendText("bob", team.get("team_id").getAsString(), said);
        AppEnv.await(() -> ChatSendTest.cell(chat, said) != null);
        tap(ChatSendTest.cell(chat, said).asTextHolder().text, said.indexOf("https://") + 3);
        McCordovaActivity page = AppEnv.next(McCordovaActivity.class);

        // Opening More makes the page evaluate a script; the callback it leaves on the shadow web
        // view is answered below.
        AppEnv.tapMenu(page, R.id.action_more);
        WebView web = page.getWebView();
        AppEnv.await(() -> shadowOf(web).getLastEvaluatedJavascriptCallback() != null);
        // The page's share script answers with an empty title, quoted as the web view quotes a string.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"{\\\"title\\\":\\\"\\\",\\\"shareRange\\\":\\\"2\\\"}\"");

        // The share screen is started for a result, and its "title" extra shows which title was
        // used.
        String shared = shadowOf(page).getNextStartedActivityForResult().intent.getStringExtra("title");
        assertEquals(web.getTitle(), shared);
        // Without this check, an empty web view title would make the assertion above pass while
        // sharing under an empty title.
        assertFalse(shared.isEmpty());
    }

    /** The finger's tap on the text's character at. */
    public static void tap(TextView text, int at) {
        // The layout must already exist, which is why callers wait for the cell to show before
        // tapping.
        Layout layout = text.getLayout();
        // x is the left edge of the character at that offset, shifted by the left padding into
        // view coordinates.
        float x = text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(at);
        // y is 2 pixels above the baseline of the character's line, so the point falls on the
        // glyphs rather than below them.
        float y = text.getTotalPaddingTop() + layout.getLineBaseline(layout.getLineForOffset(at)) - 2;
        // Down and up share one timestamp, so the gesture has no duration and cannot count as a
        // long press.
        long now = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
