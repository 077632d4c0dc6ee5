package com.drarezo.contacts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.drarezo.AppEnv;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.choose.item.UserSelectedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.StandIns;

/**
 * Choosing people keeps the caller's limit: at the limit a new person is refused, while one
 * already chosen still passes (so it can be taken off).
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseLimitTest {

    @Test
    public void refusesANewPersonAtTheLimit() {
        AppEnv.login("alice", "alice-pw");
        Intent intent = new ChooseActivity.IntentBuilder(RuntimeEnvironment.getApplication())
                .maxSelectedCount(2).forceMulti(true).canChooseOwn(true).get();
        ActivityController<ChooseActivity> chooser = Robolectric.buildActivity(ChooseActivity.class, intent).setup();
        ChooseActivity choose = chooser.get();
        UserSelectedItem first = UserSelectedItem.compact("bob", StandIns.APP_KEY);
        UserSelectedItem second = UserSelectedItem.compact("carol", StandIns.APP_KEY);

        assertTrue(choose.checkSelected(first));
        choose.addSelected(first);
        assertTrue(choose.checkSelected(second));
        choose.addSelected(second);

        assertFalse(choose.checkSelected(UserSelectedItem.compact("dan", StandIns.APP_KEY)));
        assertTrue(choose.checkSelected(first));
        // Leaving the chooser ends its selection.
        chooser.destroy();
    }
}
