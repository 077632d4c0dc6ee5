package com.drarezo.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.contacts.activity.PersonAssistantDetailActivity;
import com.drarezo.contacts.activity.PersonAssistantSettingActivity;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.mrm.api.model.PersonAssistantSettingInfo;
import com.drarezo.session.SessionListTest;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.setting.PersonAssistantSettingDetailActivity;
import com.drarezo.widget.SettingOptionView;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.contacts.ContactsServer;
import stubs.im.ImServer;

/**
 * The person assistants: one writes to the user from its own app, and its chat, opened from its
 * session's row in the messages tab, opens its page, whose settings list the assistants from
 * the mrm server; a tap loads one's detail and opens it, with no group assistant's tips over it,
 * and its pin switch saves the new status.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonAssistantTest {

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void anAssistantsChatLeadsToTheAssistantsOneOpensAndIsPinned() throws Exception {
        ContactsServer server = AppEnv.servers().mrm;
        server.addAssistant("a1", "Travel", 1, 0);
        // Alice let the app read her pictures before: the screenshot watch asks for it otherwise,
        // a screen that the list's next started screen would be.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = AppEnv.login("alice", "alice-pw");
        String appkey = main.getString(R.string.person_assistant_app_key);
        AppEnv.servers().im.sendText("a1", appkey, "Travel", "alice", "Your taxi is booked");

        // Its session's row (its sid ends with its app) in the messages tab opens its chat,
        // as an assistant's chat, without "+".
        V5ChatActivity chat = SessionListTest.openChat(main, ImServer.p2pSid("a1", "alice") + "{&}" + appkey);
        assertEquals(View.GONE, chat.findViewById(R.id.chat_bottom_more_btn).getVisibility());
        AppEnv.tapMenu(chat, R.id.action_setting);
        PersonAssistantSettingDetailActivity page = AppEnv.next(PersonAssistantSettingDetailActivity.class);
        assertEquals("Travel", ((TextView) page.findViewById(R.id.name_tv)).getText().toString());
        AppEnv.tap(page.findViewById(R.id.person_assistant_setting));

        PersonAssistantSettingActivity list = AppEnv.next(PersonAssistantSettingActivity.class);
        RecyclerView recycler = list.findViewById(R.id.person_assistant_setting_recycle_view);
        await(() -> recycler.getAdapter().getItemCount() == 1);
        AppEnv.laidOut(recycler);
        AppEnv.tap(recycler.getChildAt(0));
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(PersonAssistantDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Travel", ((PersonAssistantSettingInfo) open.getSerializableExtra("PersonAssistantSettingInfo")).getName());

        PersonAssistantDetailActivity detail = Robolectric.buildActivity(PersonAssistantDetailActivity.class, open).setup().get();
        SettingOptionView pin = detail.findViewById(R.id.person_assistant_chat_sticky_top);
        // Its details, with no group assistant's "Add assistant" over them.
        assertFalse(detail.findViewById(R.id.add_assistant).isShown());
        assertEquals(View.VISIBLE, pin.getVisibility());
        assertFalse(pin.isChecked());
        AppEnv.tap(pin.findViewById(R.id.setting_option_switch));
        await(() -> server.status("a1") == 1);
        // Back with a changed status asks the list to reload.
        detail.onBackPressed();
        assertEquals(144, shadowOf(detail).getResultCode());
    }
}
