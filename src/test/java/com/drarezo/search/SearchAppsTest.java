package com.drarezo.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.model.ModuleInfo;
import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.web.McCordovaActivity;
import com.drarezo.widget.McSearchView;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubs.apps.AppCentreServer;

/**
 * Searching the apps kept on the phone: the apps tab of the session tab's search lists the stored
 * modules whose names hold the typed word, each row with its icon, name and button side by side;
 * a tap on the button installs the app, the next opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAppsTest {

    @Test
    public void findsAStoredModuleAndOpensItsPage() {
        AppCentreServer apps = AppEnv.servers().apps;
        apps.publish(new AppCentreServer.Module("com.example.netmap", "Network Map", "Office", "1.0", "1",
                Map.of("index.html", "<html><body>map</body></html>")));
        apps.publish(new AppCentreServer.Module("com.example.survey", "Survey", "Office", "1.0", "1", Map.of()));
        MainActivity main = AppEnv.login("alice", "alice-pw");
        ModuleBean modules = ModuleBean.getInstance(main);
        AppEnv.await(() -> modules.getModuleByIdentifier("com.example.survey") != null);

        AppEnv.tap(main, R.id.btn_search);
        V5SearchActivity search = AppEnv.next(V5SearchActivity.class);
        // A plain search chooses nothing: select mode's bar stays away.
        assertFalse(search.multipleBottomBar.isShown());
        AppEnv.tap(search.tabLayout.getTabAt(4).view);
        ((McSearchView) search.findViewById(R.id.search_view)).getEditText().setText("net");
        AppEnv.await(() -> SearchContactsTest.row(search, 4, "Network Map") != null);
        assertNull(SearchContactsTest.row(search, 4, "Survey"));

        // The row's button, beside the app's icon and name, adds the app, then opens it.
        AppEnv.tap(SearchContactsTest.row(search, 4, "Network Map").findViewById(R.id.btn_add));
        AppEnv.await(() -> modules.getModuleByIdentifier("com.example.netmap").getState() == ModuleInfo.STATE_INSTALLED);
        AppEnv.tap(SearchContactsTest.row(search, 4, "Network Map").findViewById(R.id.btn_add));
        McCordovaActivity page = AppEnv.next(McCordovaActivity.class);
        AppEnv.await(() -> String.valueOf(shadowOf(page.getWebView()).getLastLoadedUrl()).endsWith("com.example.netmap/index.html"));
    }
}
