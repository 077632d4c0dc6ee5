package com.drarezo.mail.activity;

import static com.drarezo.mail.activity.ExchangeAccountTest.waitFor;
import static com.drarezo.mail.activity.ReadMailTest.signIn;
import static com.drarezo.mail.activity.ReadMailTest.syncInbox;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.mail.MailTestEnv;
import com.drarezo.mail.R;
import com.drarezo.mail.adapter.ExchangeMailListAdapter;
import com.melletix.k9.mail.store.exchange.model.MailItemBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import event.RefreshEvent;
import stubs.mail.ExchangeServer;

/**
 * The mail list shows the inbox as the server holds it, newest first, and shows a new mail once
 * it is refreshed.
 */
@RunWith(RobolectricTestRunner.class)
public class ListMailTest {
    private static final String ANN = "lena@corp.example";
    private final ExchangeServer server = new ExchangeServer();

    @After
    public void tearDown() {
        MailTestEnv.stop(server);
    }

    @Test
    public void listsTheInboxAndRefreshes() throws Exception {
        server.start();
        MailTestEnv.start(server, ANN);
        server.addMailbox(ANN, "secret", "Ann");
        server.deliver(ANN, "bob@corp.example", "Bob", "Budget 2027", "<p>The numbers.</p>");
        Thread.sleep(5);
        server.deliver(ANN, "carol@corp.example", "Carol", "Lunch", "<p>Pizza at noon.</p>");
        syncInbox(signIn(server, ANN));

        ExchangeMailListActivity screen = Robolectric.buildActivity(ExchangeMailListActivity.class).setup().get();
        ExchangeMailListAdapter adapter = (ExchangeMailListAdapter) ((RecyclerView) screen.findViewById(R.id.rv_list)).getAdapter();
        waitFor(() -> adapter.getData().size() == 2);
        assertEquals("Lunch", ((MailItemBean) adapter.getData().get(0)).getSubject());
        assertEquals("Budget 2027", ((MailItemBean) adapter.getData().get(1)).getSubject());

        // A mail that arrives later shows after the refresh that sending mail asks for.
        Thread.sleep(1000);
        server.deliver(ANN, "dave@corp.example", "Dave", "Minutes", "<p>Attached.</p>");
        EventBus.getDefault().post(new RefreshEvent(false, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(() -> adapter.getData().size() == 3);
        assertEquals("Minutes", ((MailItemBean) adapter.getData().get(0)).getSubject());
    }
}
