package com.drarezo.session.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.bean.SettingBean;
import com.branoro.commonui.util.WebHelper;
import com.branoro.map.sdk.bean.PluginBean;
import com.drarezo.AppEnv;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.search.RoamSearchGroupActivity;
import com.drarezo.search.SearchFileAndVideoActivity;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.activity.GroupNoticeActivity;
import com.drarezo.session.activity.GroupMemberActivity;
import com.drarezo.session.adapter.holder.GroupNoticeHolder;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.web.McCordovaActivity;
import com.goertek.im.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubs.apps.AppCentreServer;
import stubs.im.ImServer;

/**
 * A group's settings as its owner uses them, from the group's chat: muting it takes and it
 * collapses into the assistant; its info renames it; its history offers files, images and videos;
 * its entry bar opens its bulletin at the company's web host and its space in the tasks app, which
 * is told the user's name; the
 * owner dismisses it (its notice offers no choice) or hands it to a member, whom its chat names as
 * the new owner; adding no one to a full group tells its chat nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
    private final ImServer im = AppEnv.servers().im;

    /** Alice's main screen, once she has logged in. */
    private MainActivity main;

    /** Alice's group with Bob and Carol, made on the IM server; its chat. */
    private V5ChatActivity chatOf(String name) {
        im.createTeam("alice", name, List.of("bob", "carol"));
        main = AppEnv.login("alice", "alice-pw");
        return GroupSteps.openGroupChat(main, name);
    }

    /** The settings of such a group, from its chat. */
    private GroupSettingActivity settingsOf(String name) {
        return GroupSteps.settings(chatOf(name));
    }

    private static String sid(GroupSettingActivity settings) {
        return settings.getIntent().getStringExtra("sid");
    }

    @Test
    public void aMutedGroupStaysMutedAndCollapsesIntoTheAssistant() {
        GroupSettingActivity settings = settingsOf("Quiet Team");
        String sid = sid(settings);
        View mode = settings.findViewById(R.id.option_notification);
        // The switch takes taps once the stored setting shows (the mode row goes with it).
        AppEnv.await(() -> mode.getVisibility() == View.GONE);

        AppEnv.tap(settings.findViewById(R.id.option_mute_switch).findViewById(R.id.setting_option_switch));
        AppEnv.await(() -> SettingBean.getInstance().inMuteOrAid(sid) && mode.getVisibility() == View.VISIBLE);

        AppEnv.tap(mode);
        GroupSteps.tapInDialog(settings, settings.getString(R.string.mc_rec_mode_aid));
        TextView subtitle = mode.findViewById(R.id.setting_option_subtitle);
        AppEnv.await(() -> settings.getString(R.string.mc_rec_mode_aid).equals(subtitle.getText().toString()));
        assertEquals(SettingBean.REC_MODE_AID, SettingBean.getInstance().getRecMode(sid));
    }

    @Test
    public void theGroupIsRenamedFromItsInfo() {
        GroupSettingActivity settings = settingsOf("Old Name");
        AppEnv.tap(settings.findViewById(R.id.option_group_info));
        GroupInfoActivity info = AppEnv.next(GroupInfoActivity.class);
        AppEnv.await(() -> "Old Name".equals(info.nameTV.getText().toString()));

        AppEnv.tap(info, R.id.group_info_name_tv);
        GroupNameActivity rename = AppEnv.next(GroupNameActivity.class);
        ((EditText) rename.findViewById(R.id.group_name_et)).setText("New Name");
        AppEnv.tapMenu(rename, R.id.action_group_setting_save);

        AppEnv.await(() -> "New Name".equals(im.team(sid(settings)).get("name").getAsString()));
        AppEnv.await(() -> "New Name".equals(info.nameTV.getText().toString()));
    }

    @Test
    public void theHistoryOffersImagesAndTheEntryBarOpensTheBulletinAndTheSpace() {
        AppEnv.servers().apps.publish(new AppCentreServer.Module("com.drarezo.mx.coco", "Tasks", "Office", "1.0", "1",
                Map.of("index.html", "<html><body>tasks</body></html>")));
        GroupSettingActivity settings = settingsOf("History Team");
        // The entry bar under the group's head: each entry shows its icon and its label.
        View screen = GroupSteps.laidOut(settings.getWindow().getDecorView());
        int[][] entries = {{R.id.ll_bulletin, R.id.iv_bulletin, R.id.tv_bulletin}, {R.id.ll_coco, R.id.iv_coco, R.id.tv_coco},
                {R.id.ll_file, R.id.iv_file, R.id.tv_file}, {R.id.ll_image, R.id.iv_image, R.id.tv_image}, {R.id.ll_video, R.id.iv_video, R.id.tv_video}};
        for (int[] entry : entries) {
            View bar = screen.findViewById(entry[0]);
            TextView label = bar.findViewById(entry[2]);
            assertTrue(bar.getWidth() > 0 && bar.findViewById(entry[1]).getHeight() > 0 && label.getHeight() > 0 && label.length() > 0);
        }
        AppEnv.tap(settings.findViewById(R.id.history_tv));
        RoamSearchGroupActivity history = AppEnv.next(RoamSearchGroupActivity.class);
        // Its sync of the chat's last days closes its tip without a network error.
        Dialog tip = ShadowDialog.getLatestDialog();
        AppEnv.await(() -> !tip.isShowing());
        assertFalse(ShadowToast.showedToast(history.getString(R.string.mc_network_error)));
        GroupSteps.laidOut(history.getWindow().getDecorView());
        for (int entry : new int[]{R.id.layout_file, R.id.layout_image, R.id.layout_video}) {
            assertTrue(history.findViewById(entry).getHeight() > 0);
        }
        AppEnv.tap(history, R.id.layout_image);
        assertEquals(sid(settings), AppEnv.next(SearchFileAndVideoActivity.class).getIntent().getStringExtra("sid"));

        GroupSteps.tap(screen, settings.getString(R.string.p_session_group_edit_bulltin1));
        String[] page = new String[1];
        AppEnv.await(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            page[0] = started == null ? page[0] : started.getStringExtra(WebHelper.URL_EXTRA);
            return page[0] != null;
        });
        assertEquals(BuildConfigHelper.baseHost() + "/group/bulletin", page[0]);

        // The group's space opens in the app centre's tasks app.
        GroupSteps.tap(screen, settings.getString(R.string.mends_group_setting_space));
        McCordovaActivity space = AppEnv.next(McCordovaActivity.class);
        AppEnv.await(() -> String.valueOf(shadowOf(space.getWebView()).getLastLoadedUrl()).endsWith("com.drarezo.mx.coco/index.html"));
    }

    @Test
    public void theGroupsSpaceOpensWithItsUsersName() throws Exception {
        AppEnv.servers().apps.publish(new AppCentreServer.Module("com.drarezo.mx.coco", "Tasks", "Office", "1.0", "1",
                Map.of("index.html", "<html><body>tasks</body></html>")));
        GroupSettingActivity settings = settingsOf("Named Space");
        GroupSteps.tap(settings.getWindow().getDecorView(), settings.getString(R.string.mends_group_setting_space));
        AppEnv.next(McCordovaActivity.class);
        // What the tasks app reads of the one who opened the space.
        JSONObject role = PluginBean.getInstance(settings).getAllExtras().getJSONObject("default").getJSONObject("store").getJSONObject("roleData");
        assertEquals("Alice", role.getString("name"));
    }

    @Test
    public void theOwnerDismissesTheGroup() {
        GroupSettingActivity settings = settingsOf("Short Lived");
        String sid = sid(settings);
        View exit = settings.findViewById(R.id.option_exit);
        AppEnv.await(() -> settings.getString(R.string.p_session_group_setting_dismiss).equals(((TextView) exit).getText().toString()));

        AppEnv.tap(exit);
        AppEnv.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        AppEnv.await(() -> im.team(sid) == null && settings.isFinishing());

        // The notice of it, among the group notices, offers no Agree or Decline.
        GroupSteps.tapSession(main, settings.getString(R.string.p_session_group_notice));
        GroupNoticeActivity notices = AppEnv.next(GroupNoticeActivity.class);
        String dismissed = settings.getString(R.string.mc_the_gorup_has_been_released);
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(notices.mRecyclerView), dismissed) != null);
        GroupNoticeHolder row = (GroupNoticeHolder) notices.mRecyclerView.findContainingViewHolder(GroupSteps.showing(notices.mRecyclerView, dismissed));
        assertEquals("Short Lived", row.tvNoticeName.getText().toString());
        assertFalse(row.tvNoticeAccept.isShown() || row.tvNoticeReject.isShown());
    }

    @Test
    public void theOwnerHandsTheGroupToAMember() {
        V5ChatActivity chat = chatOf("Handed On");
        GroupSettingActivity settings = GroupSteps.settings(chat);
        String sid = sid(settings);
        AppEnv.tap(settings.findViewById(R.id.option_manager));
        GroupManageActivity manage = AppEnv.next(GroupManageActivity.class);
        // The owner's transfer button shows once the screen has found them the owner.
        AppEnv.await(manage.transferTV::isShown);
        AppEnv.tap(manage.transferTV);
        GroupMemberActivity members = AppEnv.next(GroupMemberActivity.class);
        View list = members.findViewById(R.id.group_member_list);
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(list), "Bob") != null);

        GroupSteps.tap(list, "Bob");
        AppEnv.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        AppEnv.await(() -> "bob".equals(im.team(sid).get("owner").getAsString()));
        assertEquals("3", im.member(sid, "alice").get("role").getAsString());
        // The chat names the new owner.
        String notice = chat.getString(R.string.group_creator_change, "Bob");
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(chat.findViewById(R.id.chat_list_view)), notice) != null);
    }

    @Test
    public void addingNoOneToAFullGroupTellsItsChatNothing() {
        // Maren, Bob and Carol fill a group: Maren's company's GROUP_LIMIT is three.
        AppEnv.servers().imRest.access("maren").put("GROUP_LIMIT", "3");
        im.createTeam("maren", "Full House", List.of("bob", "carol"));
        V5ChatActivity chat = GroupSteps.openGroupChat(AppEnv.loginAs("maren", "7214", "Maren", "maren-pw"), "Full House");
        GroupSettingActivity settings = GroupSteps.settings(chat);
        RecyclerView grid = settings.findViewById(R.id.recycle_view);
        // The grid's last cell, after the three members, adds members.
        AppEnv.await(() -> GroupSteps.laidOut(grid) != null && grid.findViewHolderForAdapterPosition(3) != null);
        AppEnv.tap(grid.findViewHolderForAdapterPosition(3).itemView);
        ChooseActivity choose = AppEnv.next(ChooseActivity.class);
        AppEnv.tap(choose, R.id.ok_btn);
        AppEnv.await(choose::isFinishing);

        // Maren's text goes out after the add; Bob's answer comes after anything the add told.
        ((EditText) chat.findViewById(R.id.chat_bottom_edit)).setText("anyone new?");
        AppEnv.tap(chat, R.id.chat_send_btn);
        AppEnv.await(() -> im.sentBy("maren").stream().anyMatch(m -> "\"anyone new?\"".equals(m.get("body").toString())));
        im.sendText("bob", sid(settings), "no one");
        View list = chat.findViewById(R.id.chat_list_view);
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(list), "no one") != null);
        assertNull(GroupSteps.showing(list, chat.getString(R.string.group_member_added, "")));
    }
}
