package com.drarezo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The file download limit check that the app's start runs once the user is logged in: the user's
 * token goes to the MDM server, and its answer becomes MdmHelper.isDownloadLimited().
 */
@RunWith(RobolectricTestRunner.class)
public class MdmHelperTest {

    @Test
    public void theServersAnswerForTheLoggedInUserDecidesTheDownloadLimit() {
        AppEnv.servers().mdm.limitDownloads("alice");
        AppEnv.login("alice", "alice-pw");
        AppEnv.await(MdmHelper::isDownloadLimited);
    }
}
