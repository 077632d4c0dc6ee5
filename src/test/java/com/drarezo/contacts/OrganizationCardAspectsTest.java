package com.drarezo.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.fragment.OrgProgressFragment;
import com.daimajia.swipe.SwipeLayout;
import com.drarezo.AppEnv;
import com.drarezo.Where;
import com.drarezo.biz.McRemarksEditActivity;
import com.drarezo.contacts.activity.OrganizationActivity;
import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.contacts.fragment.ContactsFragment;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.start.activity.McLaunchActivity;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.StandIns;
import stubs.core.OrgServer;

/**
 * The organisation and a person's card as CustomAspect's advices set them up: a friend's remark
 * row opens the remark editor, which counts what is left of its length, and the saved remark,
 * trimmed, shows on the card and again when it is opened anew (customHeader, onActivityResult); departments show no member count (OrganizationAdapter.needShowEmpCount);
 * the organisation synced from its screen says so in a toast (OrganizationCoreImpl.showToast) and
 * its progress dialog closes, also when the user left the app meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationCardAspectsTest {

    @Test
    public void aFriendsRemarkIsEditedFromTheirCardAndShowsOnIt() throws Exception {
        AppEnv.servers().org.contacts("alice").put("bob", StandIns.APP_KEY);
        MainActivity main = AppEnv.login("alice", "alice-pw");

        AppEnv.tap(main, R.id.tab_contacts);
        V5VCardActivity card = bobsCard(main);
        View remarkRow = card.headerBinding.mcVcardRemarksContainer;
        // The row shows on his card once his details came, and takes taps for a friend: the user waits for it.
        AppEnv.await(() -> remarkRow.isEnabled() && remarkRow.isShown());

        AppEnv.tap(remarkRow);
        McRemarksEditActivity editor = AppEnv.next(McRemarksEditActivity.class);
        AppEnv.type(editor, R.id.input, "  Bobby ");
        // What is left of the remark's 20 characters.
        assertEquals("12/20", editor.wordNumber.getText().toString());
        AppEnv.tapMenu(editor, R.id.action_send);
        AppEnv.await(editor::isFinishing);
        shadowOf(card).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        // The remark goes trimmed to the server and onto the card; the contact keeps it, so
        // that the card opened again shows it.
        TextView remark = card.headerBinding.mcTextVcardRemarks;
        AppEnv.await(() -> "Bobby".contentEquals(remark.getText()));
        assertEquals("Bobby", AppEnv.servers().mrm.memo("bob"));
        // It shows on one line beside its label, with the card's Account right under its row.
        RecyclerView list = AppEnv.laidOut(card.binding.recyclerView);
        View account = OrganizationTreeTest.find(list, card.getString(R.string.p_contacts_vcard_label_account));
        Where.inARow(card.headerBinding.vcardRemarksLabel, remark);
        assertEquals(1, remark.getLineCount());
        Where.above(remarkRow, account);
        card.finish();
        TextView again = bobsCard(main).headerBinding.mcTextVcardRemarks;
        AppEnv.await(() -> "Bobby".contentEquals(again.getText()));
    }

    /** Bob's card, opened from his row in the contacts tab. */
    private static V5VCardActivity bobsCard(MainActivity main) throws InterruptedException {
        RecyclerView contacts = contactsTab(main).requireView().findViewById(R.id.recyclerView);
        OrganizationTreeTest.awaitShown(contacts, "Bob");
        AppEnv.tap(((SwipeLayout) OrganizationTreeTest.find(contacts, "Bob")).getSurfaceView());
        return AppEnv.next(V5VCardActivity.class);
    }

    @Test
    public void theOrganisationsDepartmentsShowNoMemberCount() throws Exception {
        OrgServer org = AppEnv.servers().org;
        org.addDept("ASP2", "Support", null);
        org.addDept("ASP3", "Support North", "ASP2");
        org.place("alice", "ASP2");
        org.place("carol", "ASP3");
        AppEnv.login("alice", "alice-pw");

        RecyclerView list = organisation().findViewById(R.id.org_list);
        OrganizationTreeTest.awaitShown(list, "Support North");
        View department = OrganizationTreeTest.find(list, "Support North");
        assertEquals("", ((TextView) department.findViewById(R.id.user_count)).getText().toString());
    }

    @Test
    public void theOrganisationSyncedFromItsScreenSaysSoInAToast() throws Exception {
        OrgServer org = AppEnv.servers().org;
        org.addDept("7300", "Logistics", null);
        org.addDept("7301", "Logistics East", "7300");
        org.addPerson("hugo", "Hugo", "7301");
        AppEnv.login("alice", "alice-pw");
        OrganizationActivity screen = organisation();

        AppEnv.tap(screen.getToolbar().getMenu().findItem(R.id.action_synchronous).getActionView());
        AppEnv.idle();
        AppEnv.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The user leaves the app while it syncs.
        AppEnv.home();
        // The sync downloads the organisation's package with FileDownloader.
        AppEnv.startDownloadService();
        String synced = screen.getString(R.string.mc_org_sync_success);
        AppEnv.await(() -> synced.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        AppEnv.returnToApp();
        // The sync's progress dialog closed as the sync ended, in the background too.
        AppEnv.await(() -> screen.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof OrgProgressFragment));

        assertEquals("Logistics East", OrgDaoFactory.getDepartmentDao(screen).queryForId("7301").getDepartmentName());
        assertEquals("7301", OrgDaoFactory.getUserDao(screen).searchUserByUids(new String[]{"hugo"}).get(0).getDeptId());
    }

    static ContactsFragment contactsTab(MainActivity main) {
        for (Fragment home : main.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : home.isAdded() ? home.getChildFragmentManager().getFragments() : List.<Fragment>of()) {
                if (tab instanceof ContactsFragment) {
                    return (ContactsFragment) tab;
                }
            }
        }
        throw new AssertionError("no contacts tab");
    }

    /** The organisation that the launcher's shortcut opens. */
    private static OrganizationActivity organisation() {
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), McLaunchActivity.class)
                .setAction(Intent.ACTION_VIEW).putExtra("identifier", "mc://com.drarezo.shortcut.org");
        Robolectric.buildActivity(McLaunchActivity.class, shortcut).setup();
        return AppEnv.next(OrganizationActivity.class);
    }
}
