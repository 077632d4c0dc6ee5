package com.drarezo.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drarezo.mail.MailTestEnv;
import com.drarezo.mail.helper.ContactItem;
import com.melletix.k9.mail.Address;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The senders and recipients of a message listed by kind, and one address picked from a
 * contact's.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressListTest {

    @Before
    public void start() throws Exception {
        MailTestEnv.start(null, "ann@corp.example");
    }

    @After
    public void stop() {
        MailTestEnv.stop(null);
    }

    /** The texts a view shows, one a line. */
    static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void listsAddressesByKindAndPicksOne() {
        Activity message = Robolectric.buildActivity(Activity.class).setup().get();
        AddressListActivity.start(message, new Address[]{new Address("bob@corp.example", "Bob")},
                new Address[]{new Address("ann@corp.example", "Ann"), new Address("carol@corp.example", "Carol")},
                new Address[]{new Address("dave@corp.example", "Dave")}, null);
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class,
                shadowOf(message).getNextStartedActivity()).setup().get();
        // Tall enough to show every row.
        list.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.recyclerView.layout(0, 0, 480, 4000);
        String shown = text(list.recyclerView);
        assertTrue(shown, shown.indexOf("bob@corp.example") < shown.indexOf("carol@corp.example"));
        assertTrue(shown, shown.indexOf("carol@corp.example") < shown.indexOf("dave@corp.example"));
        assertTrue(shown, shown.contains("Cc"));
        // No Bcc address, no Bcc section.
        assertFalse(shown, shown.contains("Bcc"));

        ContactItem contact = new ContactItem();
        contact.displayName = "Carol";
        contact.emailAddresses = Arrays.asList("carol@corp.example", "carol@home.example");
        EmailAddressList picker = Robolectric.buildActivity(EmailAddressList.class,
                new Intent(message, EmailAddressList.class).putExtra(EmailAddressList.EXTRA_CONTACT_ITEM, contact)).setup().get();
        ListView addresses = picker.getListView();
        addresses.performItemClick(addresses.getChildAt(1), 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("carol@home.example", shadowOf(picker).getResultIntent().getStringExtra(EmailAddressList.EXTRA_EMAIL_ADDRESS));
    }
}
