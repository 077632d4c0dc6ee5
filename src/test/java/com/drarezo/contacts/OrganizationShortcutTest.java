package com.drarezo.contacts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.contacts.activity.OrganizationActivity;
import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.start.activity.McLaunchActivity;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.core.OrgServer;

/**
 * The launcher's organisation shortcut opens the organisation at the user's own department, as
 * the organisation server places the user; a colleague's row opens the card, and following the
 * colleague there keeps them among the user's special contacts on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationShortcutTest {

    @Test
    public void theShortcutOpensTheUsersDepartmentAndAColleagueIsFollowedFromTheCard() {
        OrgServer org = AppEnv.servers().org;
        org.addDept("D7", "Design", null);
        org.place("alice", "D7");
        org.addPerson("gus", "Gus", "D7");
        AppEnv.login("alice", "alice-pw");

        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), McLaunchActivity.class)
                .setAction(Intent.ACTION_VIEW).putExtra("identifier", "mc://com.drarezo.shortcut.org");
        Robolectric.buildActivity(McLaunchActivity.class, shortcut).setup();
        OrganizationActivity organization = AppEnv.next(OrganizationActivity.class);
        RecyclerView list = organization.findViewById(R.id.org_list);
        AppEnv.await(() -> row(list, "Gus") != null);
        row(list, "Gus").performClick();

        V5VCardActivity card = AppEnv.next(V5VCardActivity.class);
        AppEnv.await(() -> "Gus".contentEquals(card.headerBinding.tvName.getText()));
        card.getToolbar().getMenu().performIdentifierAction(R.id.action_follow, 0);
        AppEnv.await(() -> org.contacts("alice").containsKey("gus"));
        assertEquals("gus", card.getIntent().getStringExtra("uid"));
    }

    /** The list's row that shows the text, laid out as on a phone screen. */
    static View row(RecyclerView list, String text) {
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
            return text.contentEquals(((TextView) view).getText());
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
