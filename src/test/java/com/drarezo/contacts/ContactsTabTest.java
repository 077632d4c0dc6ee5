package com.drarezo.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.drarezo.AppEnv;
import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.GroupSteps;
import com.goertek.im.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.StandIns;
import stubs.core.OrgServer;

/**
 * The contacts tab: a special contact swiped aside and deleted leaves the user's contacts and the
 * list; a colleague focused from their card joins it, and a second Focus takes them out; each pull
 * loads the user's contacts again.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

    @Test
    public void aSpecialContactDeletedFromItsSwipedRowLeavesTheServerAndTheList() throws Exception {
        OrgServer org = AppEnv.servers().org;
        // Carol goes among Gina's contacts before login, so the tab's first load already lists
        // her.
        org.contacts("gina").put("carol", StandIns.APP_KEY);
        MainActivity main = AppEnv.loginAs("gina", "1009", "Gina", "gina-pw");

        AppEnv.tap(main, R.id.tab_contacts);
        RecyclerView contacts = OrganizationCardAspectsTest.contactsTab(main).requireView().findViewById(R.id.recyclerView);
        OrganizationTreeTest.awaitShown(contacts, "Carol");
        SwipeLayout row = (SwipeLayout) OrganizationTreeTest.find(contacts, "Carol");
        swipeOpen(row);
        AppEnv.tap(row.findViewById(R.id.del_tv));

        AppEnv.await(() -> !org.contacts("gina").containsKey("carol"));
        // find throws AssertionError while no laid-out row shows Carol, and the catch turns that
        // into success; a row still showing her keeps the wait polling.
        AppEnv.await(() -> {
            try {
                OrganizationTreeTest.find(contacts, "Carol");
                return false;
            } catch (AssertionError gone) {
                return true;
            }
        });
    }

    /**
     * A finger drags the row from its right end leftwards across its width, as a user swipes it open
     * (or a pager on to its next page).
     */
    public static void swipeOpen(View row) {
        View window = row.getRootView();
        Rect shown = new Rect();
        row.getGlobalVisibleRect(shown);
        long down = SystemClock.uptimeMillis();
        // Eleven events: step 0 is DOWN, step 10 is UP, steps 1 to 9 are MOVE. For a row with
        // right 300 and width 300, x runs from 299 down by 24 per step to 59, so the finger covers
        // 80% of the width.
        for (int step = 0; step <= 10; step++) {
            float x = shown.right - 1 - step * shown.width() * 0.08f;
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event carries the same down time, so together they form one gesture, held at
            // the row's vertical centre.
            MotionEvent finger = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, shown.exactCenterY(), 0);
            // The touchscreen source lets views that check the input device treat the events as a
            // finger.
            finger.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            // Dispatching to the root view sends the events through the whole hierarchy's touch
            // interception, as a real touch would.
            window.dispatchTouchEvent(finger);
            // Idling the main looper 16 ms between events lets the gesture's scroll and animation
            // callbacks run frame by frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void aColleagueFocusedFromTheirCardJoinsTheTabAndASecondFocusTakesThemOut() throws Exception {
        OrgServer org = AppEnv.servers().org;
        org.addDept("FC1", "Field", null);
        org.addPerson("ivo", "Ivo", "FC1");
        // Fenna is placed in FC1, so the shortcut opens her department, where Ivo is listed.
        org.place("fenna", "FC1");
        MainActivity main = AppEnv.loginAs("fenna", "1074", "Fenna", "fenna-pw");
        AppEnv.tap(main, R.id.tab_contacts);
        RecyclerView contacts = OrganizationCardAspectsTest.contactsTab(main).requireView().findViewById(R.id.recyclerView);
        RecyclerView organisation = OrganizationTreeTest.shortcut().findViewById(R.id.org_list);
        OrganizationTreeTest.awaitShown(organisation, "Ivo");
        AppEnv.tap(OrganizationTreeTest.find(organisation, "Ivo"));
        V5VCardActivity card = AppEnv.next(V5VCardActivity.class);
        AppEnv.await(() -> "Ivo".contentEquals(card.headerBinding.tvName.getText()));

        AppEnv.tap(card.getToolbar().findViewById(R.id.action_follow));
        // The server adds him; the card takes remarks for him and the tab lists him.
        AppEnv.await(() -> org.contacts("fenna").containsKey("ivo"));
        AppEnv.await(() -> card.headerBinding.mcVcardRemarksContainer.isEnabled());
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(contacts), "Ivo") != null);

        // A second tap on the same follow action takes Ivo out again, on the server and then in
        // the tab.
        AppEnv.tap(card.getToolbar().findViewById(R.id.action_follow));
        AppEnv.await(() -> !org.contacts("fenna").containsKey("ivo"));
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(contacts), "Ivo") == null);
    }

    @Test
    public void eachPullLoadsTheContactsAgain() {
        OrgServer org = AppEnv.servers().org;
        MainActivity main = AppEnv.loginAs("hedda", "1093", "Hedda", "hedda-pw");
        AppEnv.tap(main, R.id.tab_contacts);
        View tab = OrganizationCardAspectsTest.contactsTab(main).requireView();
        SmartRefreshLayout pull = tab.findViewById(R.id.pull_refresh_layout);

        // Each pass adds one contact on the server only, so its row can appear only through the
        // pull's reload; Carol comes first, then Bob.
        for (String name : new String[]{"Carol", "Bob"}) {
            org.contacts("hedda").put(name.toLowerCase(), StandIns.APP_KEY);
            pull.autoRefresh();
            // The state back at None means the pull ended; also requiring the name stops the wait
            // from passing on the list from before the reload.
            AppEnv.await(() -> pull.getState() == RefreshState.None && GroupSteps.showing(GroupSteps.laidOut(tab), name) != null);
        }
    }
}
