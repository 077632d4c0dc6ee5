package com.drarezo.contacts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.Where;
import com.drarezo.base.AppManager;
import com.drarezo.contacts.OrganizationTreeTest;
import com.drarezo.contacts.fragment.ProfilePictureFragment;
import com.drarezo.mail.MailSteps;
import com.drarezo.me.activity.MyQrCodeActivity;
import com.drarezo.session.chat.V5ChatActivity;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.core.OrgServer;

/**
 * A person's card, opened from their row in the organisation: it loads the person from the
 * organisation server, shows the name, and its chat button opens a chat with that person; a tap
 * on the picture shows it large, and a long press saves it to the phone's gallery; Share, in the
 * bar's overflow menu, opens the person's code; opened again while its details are kept, it shows
 * the person as well; the large picture shows again when the screen is rebuilt.
 */
@RunWith(RobolectricTestRunner.class)
public class VCardTest {

    @Test
    public void showsThePersonAndOpensAChatWithThem() throws Exception {
        V5VCardActivity card = openDansCard();
        // His picture with his name and signature beside it, above the remark row.
        AppEnv.laidOut(card.binding.recyclerView);
        Where.inARow(card.headerBinding.ivProfilePicture, card.headerBinding.tvName);
        Where.above(card.headerBinding.tvName, card.headerBinding.signature);
        Where.above(card.headerBinding.ivProfilePicture, card.headerBinding.mcVcardRemarksContainer);
        AppEnv.tap(card.binding.chatButton);

        V5ChatActivity chat = AppEnv.next(V5ChatActivity.class);
        assertEquals("dan", chat.getIntent().getStringExtra(V5ChatActivity.EXTRA_UID));
        assertEquals("Dan", chat.getIntent().getStringExtra(V5ChatActivity.EXTRA_NAME));
    }

    @Test
    public void shareFromTheBarsOverflowOpensThePersonsCode() throws Exception {
        V5VCardActivity card = openDansCard();
        AppEnv.tapMenu(card, R.id.action_share);

        assertEquals("dan", AppEnv.next(MyQrCodeActivity.class).getIntent().getStringExtra("uid"));
    }

    @Test
    public void savesThePersonsPictureToTheGallery() throws Exception {
        V5VCardActivity card = openDansCard();
        AppEnv.tap(card.headerBinding.ivProfilePicture);
        AppEnv.idle();
        View picture = card.getSupportFragmentManager().findFragmentById(android.R.id.content).requireView();
        AppEnv.press(picture);
        AppEnv.idle();

        RecyclerView options = MailSteps.laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.option_list));
        TextView row = options.getChildAt(0).findViewById(R.id.tv_option);
        assertEquals(card.getString(R.string.p_contacts_save_profile_picture), row.getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppEnv.tap(options.getChildAt(0));

        // The picture, fetched for the person, goes to the gallery's pictures and the viewer closes.
        String saved = card.getString(R.string.mc_hit_save_success);
        AppEnv.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(saved));
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring(saved.length())).length() > 0);
        assertTrue(shadowOf(card.getContentResolver()).getInsertStatements().stream()
                .anyMatch(insert -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(insert.getUri())));
        AppEnv.await(() -> !(card.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ProfilePictureFragment));
    }

    @Test
    public void theLargePictureShowsAgainWhenTheScreenIsRebuilt() throws Exception {
        V5VCardActivity card = openDansCard();
        AppEnv.tap(card.headerBinding.ivProfilePicture);
        AppEnv.idle();

        // The device turns while the picture shows large: the rebuilt card shows it again.
        card.recreate();
        AppEnv.idle();
        V5VCardActivity rebuilt = AppManager.getActivity(V5VCardActivity.class);
        assertNotSame(card, rebuilt);
        assertTrue(rebuilt.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ProfilePictureFragment);
        assertTrue(rebuilt.getSupportFragmentManager().findFragmentById(android.R.id.content).requireView().isShown());
    }

    @Test
    public void theCardOpenedAgainWhileItsDetailsAreKeptShowsThePerson() throws Exception {
        RecyclerView organisation = organisationOfVera();
        V5VCardActivity card = dansCard(organisation);
        // The card's list shows its header once the details came; they are kept for 300 s.
        OrganizationTreeTest.awaitShown(card.binding.recyclerView, "Dan");
        card.finish();

        V5VCardActivity again = dansCard(organisation);
        OrganizationTreeTest.awaitShown(again.binding.recyclerView, "Dan");
    }

    private static V5VCardActivity openDansCard() throws Exception {
        return dansCard(organisationOfVera());
    }

    /** Vera logs in and opens the organisation, where her colleague Dan is. */
    private static RecyclerView organisationOfVera() {
        OrgServer server = AppEnv.servers().org;
        server.addDept("VC1", "Research", null);
        server.addPerson("dan", "Dan", "VC1");
        server.place("vera", "VC1");
        AppEnv.loginAs("vera", "1072", "Vera", "vera-pw");
        return OrganizationTreeTest.shortcut().findViewById(R.id.org_list);
    }

    /** Dan's card, opened from his row in the organisation. */
    private static V5VCardActivity dansCard(RecyclerView list) throws Exception {
        OrganizationTreeTest.awaitShown(list, "Dan");
        AppEnv.tap(OrganizationTreeTest.find(list, "Dan"));

        V5VCardActivity card = AppEnv.next(V5VCardActivity.class);
        // The card's list shows its header, with his name and picture, once his details came.
        OrganizationTreeTest.awaitShown(card.binding.recyclerView, "Dan");
        return card;
    }
}
