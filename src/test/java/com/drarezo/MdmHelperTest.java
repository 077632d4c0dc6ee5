package com.drarezo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The file download limit check that the app's start runs once the user is logged in: the user's
 * token goes to the MDM server, and its answer (the company lets its users take files out) becomes
 * MdmHelper.isDownloadLimited(), which opens the file entries that need it.
 */
@RunWith(RobolectricTestRunner.class)
public class MdmHelperTest {

    @Test
    public void theServersAnswerForTheLoggedInUserDecidesTheDownloadLimit() {
        AppEnv.login("alice", "alice-pw");
        AppEnv.await(MdmHelper::isDownloadLimited);
    }
}
