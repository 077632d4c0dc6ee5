package com.drarezo.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.AppEnv;
import com.drarezo.im.ImTestEnv;
import com.drarezo.widget.McSearchView;
import com.drarezo.search.fragment.SearchResultFragment;
import com.goertek.im.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.core.OrgServer;

/**
 * Searching contacts: a typed name is looked up on the organisation server, the matching person
 * is listed, and a tap opens their card.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchContactsTest {
    private OrgServer server;

    @Before
    public void startFromTheLauncher() throws Exception {
        server = AppEnv.servers().org;
        AppEnv.login("alice", "alice-pw");
    }

    @Test
    public void findsAPersonAndOpensTheirCard() {
        server.addDept("D1", "Engineering", null);
        server.addPerson("ann", "Ann Lee", "D1");
        server.addPerson("bob", "Bob", "D1");
        Intent intent = new V5SearchActivity.IntentBuilder(RuntimeEnvironment.getApplication())
                .type(V5SearchActivity.TYPE_CONTACTS).get();
        V5SearchActivity search = Robolectric.buildActivity(V5SearchActivity.class, intent).setup().get();

        ((McSearchView) search.findViewById(R.id.search_view)).getEditText().setText("Ann");
        ImTestEnv.await(() -> row(search, 0, "Ann Lee") != null);
        assertEquals(null, row(search, 0, "Bob"));
        row(search, 0, "Ann Lee").performClick();

        Intent card = shadowOf(search).getNextStartedActivity();
        assertEquals(V5VCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("ann", card.getStringExtra("uid"));
    }

    /** The row of a tab's result list that shows the text, laid out as on a phone screen. */
    static View row(V5SearchActivity search, int tab, String text) {
        SearchResultFragment<?> page = search.getFragmentArrayMap().get(tab);
        return page == null ? null : row(page.resultList, text);
    }

    /** The list's row that shows the text, laid out as on a phone screen. */
    static View row(RecyclerView list, String text) {
        if (list == null) {
            return null;
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
