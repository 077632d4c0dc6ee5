/*
 * Checks a service account's chat against stub service-account and IM servers. Accounts and text
 * menus are registered on the stub first, and pushes are sent through the IM stub. Most tests open
 * the chat through ServicePushTest.openChat by a push's text. The others reach it from a web
 * page's script call or from the workplace tile of a module linked to an account. The pull tests
 * drive the SmartRefreshLayout by calling autoRefresh and wait until its state goes back to None,
 * meaning that the load has ended.
 */
package com.branoro.serviceno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import com.branoro.serviceno.info.ServicePushInfo;
import com.drarezo.AppEnv;
import com.drarezo.app.workplace.WorkplaceFragmentV5;
import com.drarezo.main.MainTabsTest;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.viewer.PageViewersTest;
import com.drarezo.web.McCordovaActivity;
import com.drarezo.web.PageScript;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.drarezo.mam.MamSdk;
import com.drarezo.session.GroupSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubs.apps.AppCentreServer;
import stubs.serviceno.ServiceNoServer;

/**
 * The chat of a service account, opened from the push that the IM server delivered: its menu,
 * from the back end, sends its text to the account and shows it as sent (the push itself:
 * ServicePushTest); each pull loads older pushes, up to the first. A web page opens the chat by
 * the account's number, and so does the app centre's module of an account, from the workplace.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceChatTest {

    /**
     * A menu tap must reach the server and be added to the chat as a sent item.
     */
    @Test
    public void aMenuSendsItsTextToTheAccount() {
        ServiceNoServer server = AppEnv.servers().serviceNo;
        server.addService("sn1", "Travel desk", "Trips and tickets");
        server.addTextMenu("sn1", "Hours", "opening hours?");
        MainActivity main = AppEnv.login("alice", "alice-pw");
        // The push is sent after login, so the chat is reached from a push that is already
        // delivered.
        AppEnv.servers().im.pushService("sn1", "Travel desk", "alice", "Your train leaves at 9");

        ServiceChatActivity chat = ServicePushTest.openChat(main, "Your train leaves at 9");
        // Menus come from the back end after the chat opens, so this waits for them instead of
        // asserting at once.
        AppEnv.await(() -> chat.binding.menu1.getRoot().getVisibility() == View.VISIBLE);
        assertEquals("Hours", chat.binding.menu1.nameTv.getText().toString());
        // The account has a single menu, so the second slot must stay hidden.
        assertNotEquals(View.VISIBLE, chat.binding.menu2.getRoot().getVisibility());
        AppEnv.tap(chat.binding.menu1.getRoot());

        // The stub records what it receives as "id:text". The last adapter item must also be
        // marked as sent, because the server may get the text before the chat adds the item.
        AppEnv.await(() -> server.received().contains("sn1:opening hours?")
                && chat.adapter.getItem(chat.adapter.getItemCount() - 1).isSend());
        ServicePushInfo sent = chat.adapter.getItem(chat.adapter.getItemCount() - 1);
        assertEquals("opening hours?", sent.getContent());
    }

    @Test
    public void eachPullLoadsOlderPushesUpToTheFirst() {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        for (int i = 1; i <= 45; i++) {
            AppEnv.servers().im.pushService("sn12", "Bakery", "alice", "Loaf " + i);
        }
        ServiceChatActivity chat = ServicePushTest.openChat(main, "Loaf 45");
        AppEnv.await(() -> chat.adapter.getItemCount() == ServiceChatActivity.PAGE_SIZE);

        SmartRefreshLayout pull = chat.binding.pullRefreshLayout;
        pull.autoRefresh();
        // Waiting for the state None as well as the count makes sure the refresh has ended before
        // the next pull starts.
        AppEnv.await(() -> chat.adapter.getItemCount() == 40 && pull.getState() == RefreshState.None);
        pull.autoRefresh();
        AppEnv.await(() -> chat.adapter.getItemCount() == 45 && pull.getState() == RefreshState.None);
    }

    @Test
    public void aPullAfterNewPushesLoadsOnlyTheOlderOnes() {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        for (int i = 1; i <= 25; i++) {
            AppEnv.servers().im.pushService("sn14", "Dairy", "alice", "Milk " + i);
        }
        ServiceChatActivity chat = ServicePushTest.openChat(main, "Milk 25");
        AppEnv.await(() -> chat.adapter.getItemCount() == ServiceChatActivity.PAGE_SIZE);
        // Three more come in while the chat is open.
        for (int i = 26; i <= 28; i++) {
            AppEnv.servers().im.pushService("sn14", "Dairy", "alice", "Milk " + i);
        }
        // New pushes are added to the open chat without a pull.
        AppEnv.await(() -> chat.adapter.getItemCount() == ServiceChatActivity.PAGE_SIZE + 3);

        // The pull brings the five older pushes, none of those shown again.
        SmartRefreshLayout pull = chat.binding.pullRefreshLayout;
        pull.autoRefresh();
        // The wait is for any growth, so that a pull that showed shown pushes again would go past
        // 28 and fail the exact check below.
        AppEnv.await(() -> chat.adapter.getItemCount() > ServiceChatActivity.PAGE_SIZE + 3 && pull.getState() == RefreshState.None);
        // 28 is all 25 pushes sent before the chat opened plus the 3 sent while it was open, each
        // shown once.
        assertEquals(28, chat.adapter.getItemCount());
    }

    @Test
    public void aWebPageOpensTheChatOfTheAccountByItsNumber() {
        ServiceNoServer server = AppEnv.servers().serviceNo;
        server.addService("4210", "Harbour desk", "Boats and berths");
        server.addTextMenu("4210", "Berths", "free berths?");
        // The page is opened as a workplace module, which is where such pages run.
        McCordovaActivity page = PageViewersTest.openFromTheWorkplace("com.example.harbour", "Harbour");

        // The script passes the account number 4210 as its only argument, which matches the id
        // registered above.
        PageScript.exec(page, "MideaCommonPlugin", "openServiceNo", "[4210]");

        ServiceChatActivity chat = AppEnv.next(ServiceChatActivity.class);
        AppEnv.await(() -> chat.binding.menu1.getRoot().getVisibility() == View.VISIBLE);
        assertEquals("Berths", chat.binding.menu1.nameTv.getText().toString());
    }

    @Test
    public void theWorkplacesModuleOfAnAccountOpensItsChat() {
        // The app centre's module of the account names it by its number.
        AppEnv.servers().serviceNo.addService("4601", "Print room", "Posters and cards");
        AppEnv.servers().serviceNo.addTextMenu("4601", "Posters", "poster prices?");
        AppCentreServer apps = AppEnv.servers().apps;
        // The native app module stands for the workplace's app grid, in which the favourite Print
        // room tile appears.
        apps.publish(new AppCentreServer.Module(MamSdk.IDENTIFIER_NATIVE_APP, "My apps", "Office", "1.0", "1", Map.of()));
        apps.publish(new AppCentreServer.Module("com.example.printroom", "Print room", "Office", "1.0", "1", Map.of())
                .openingServiceAccount("4601"));
        apps.addFavorites("com.example.printroom");
        MainActivity main = AppEnv.login("alice", "alice-pw");
        // The workplace lives under the apps tab, so the tab is selected before its fragment is
        // looked up.
        AppEnv.tap(main, com.goertek.im.R.id.tab_apps);
        View workplace = MainTabsTest.find(main.getSupportFragmentManager().getFragments(), WorkplaceFragmentV5.class).requireView();
        // The view is laid out on each poll, since the tile gets its tag only once the grid has
        // rows.
        AppEnv.await(() -> GroupSteps.laidOut(workplace).findViewWithTag("com.example.printroom") != null);
        AppEnv.tap(workplace.findViewWithTag("com.example.printroom"));

        ServiceChatActivity chat = AppEnv.next(ServiceChatActivity.class);
        AppEnv.await(() -> chat.binding.menu1.getRoot().getVisibility() == View.VISIBLE);
        assertEquals("Posters", chat.binding.menu1.nameTv.getText().toString());
    }
}
