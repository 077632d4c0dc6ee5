package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Opening an IM database file of an older version upgrades it, or leaves it as it was. */
@RunWith(RobolectricTestRunner.class)
public class ImDbHelperUpgradeTest {

    @Test
    public void anUpgradeThatFailsKeepsTheOldVersionSoItsStepsRunAgain() {
        Application app = RuntimeEnvironment.getApplication();
        File file = app.getDatabasePath("im_upgrade.db");
        file.getParentFile().mkdirs();
        // A version-20 file without its Message table: step 21's ALTER TABLE Message fails.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.setVersion(20);
        old.close();

        ImDbHelper helper = new ImDbHelper(app, file.getName(), "pw", ImDbHelper.VERSION);
        assertThrows(android.database.SQLException.class, helper::getWritableDatabase);

        SQLiteDatabase reopened = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(20, reopened.getVersion());
        reopened.close();
    }
}
