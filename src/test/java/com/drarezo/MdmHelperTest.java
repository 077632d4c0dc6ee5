package com.drarezo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.drarezo.muc.api.MucOption;
import com.drarezo.muc.api.MucSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.core.MdmServer;
import stubs.im.Accounts;
import stubs.im.MucServer;

/**
 * The file download limit check that the app's start runs once the user is logged in: the user's
 * token goes to the MDM server, and its answer becomes MdmHelper.isDownloadLimited().
 */
@RunWith(RobolectricTestRunner.class)
public class MdmHelperTest {

    private static final String APP_KEY = "f3a9c2d1e8b7a6c5";

    private final Accounts accounts = new Accounts();
    private MucServer muc;
    private MdmServer mdm;

    @Before
    public void setUp() throws Exception {
        accounts.addUser("alice", "E1001", "Alice", "secret");
        muc = new MucServer(accounts, APP_KEY);
        mdm = new MdmServer(accounts);
        System.setProperty("config.mdm_api", mdm.baseUrl());
        MucOption option = new MucOption();
        option.appKey = APP_KEY;
        option.host = muc.baseUrl();
        Application app = RuntimeEnvironment.getApplication();
        // Login sends the app's version name, which the manifest doesn't give yet.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.versionName == null) {
            info.versionName = "1.0";
        }
        // A test before this one may have set the user centre up against its own server.
        ReflectionHelpers.setStaticField(MucSdk.class, "INSTANCE", null);
        MucSdk.init(app, option);
        MucSdk.getInstance().pwdLogin("alice", "secret").blockingFirst();
    }

    @After
    public void tearDown() {
        System.clearProperty("config.mdm_api");
        mdm.close();
        muc.stop();
    }

    @Test
    public void theServersAnswerForTheLoggedInUserDecidesTheDownloadLimit() throws Exception {
        mdm.limitDownloads("alice");
        MdmHelper.checkFileDownloadLimit();
        long end = System.currentTimeMillis() + 5000;
        while (!MdmHelper.isDownloadLimited() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(MdmHelper.isDownloadLimited());
    }
}
