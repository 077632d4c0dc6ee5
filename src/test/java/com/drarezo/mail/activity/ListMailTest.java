package com.drarezo.mail.activity;

import static com.drarezo.mail.activity.ExchangeAccountTest.waitFor;
import static com.drarezo.mail.activity.ReadMailTest.signIn;
import static com.drarezo.mail.activity.ReadMailTest.syncInbox;
import static com.drarezo.mail.activity.AddressListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.utils.MailUtil;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.im.ImTestEnv;
import com.drarezo.mail.MailTestEnv;
import com.drarezo.mail.activity.home.MailListFragment;
import com.drarezo.mail.fragment.NewMessageListFragment;
import com.drarezo.mail.R;
import com.drarezo.mail.adapter.ExchangeMailListAdapter;
import com.melletix.k9.mail.store.exchange.model.MailItemBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import event.RefreshEvent;
import stubs.mail.ExchangeServer;

/**
 * The mail list shows the inbox as the server holds it, newest first, and shows a new mail once
 * it is refreshed; the folder list opens another folder's mail and refreshes it from the server.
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

    /** The texts of the mail list page shown. */
    private static String page(NewMessageList screen) {
        MailListFragment mail = (MailListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        NewMessageListFragment page = mail.getCurrentFragment();
        if (page == null || page.mRecyclerView == null) {
            return "";
        }
        page.mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        page.mRecyclerView.layout(0, 0, 480, 4000);
        return text(page.mRecyclerView);
    }

    @Test
    public void theFolderListOpensAFolderAndRefreshesIt() throws Exception {
        server.start();
        MailTestEnv.start(server, ANN);
        server.addMailbox(ANN, MailTestEnv.PASSWORD, "Lena");
        server.deliver(ANN, "bob@corp.example", "Bob", "Budget 2027", "<p>The numbers.</p>");
        server.move(ANN, server.deliver(ANN, "ads@shop.example", "Shop", "Cheap watches", "<p>Buy.</p>"), "Junk E-mail");
        // Mail opens on the inbox of the user's mailbox.
        Application app = RuntimeEnvironment.getApplication();
        MailUtil.openMail(app);
        AccountValidateActivity login = Robolectric.buildActivity(AccountValidateActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ImTestEnv.await(login::isFinishing);
        NewMessageList screen = Robolectric.buildActivity(NewMessageList.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ImTestEnv.await(() -> page(screen).contains("Budget 2027"));
        assertTrue(page(screen), page(screen).contains("Budget 2027"));
        assertFalse(page(screen).contains("Cheap watches"));

        // The folder list, opened from the title, shows the junk folder; a tap shows its mail.
        screen.mLlTitleLay.performClick();
        assertEquals(View.VISIBLE, screen.mMailCatalogueLay.getVisibility());
        Account account = AccountManager.getInstance(app).getDefaultAccount();
        String junk = FolderInfoHolder.localizeFolderName(screen, account, account.getSpamFolderName());
        RecyclerView folders = screen.mMailCatalogueLay.findViewById(R.id.recycler_view);
        ImTestEnv.await(() -> folders.getAdapter() != null && folders.getAdapter().getItemCount() > 0);
        folders.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        folders.layout(0, 0, 480, 4000);
        assertTrue(text(folders), text(folders).contains(junk));
        View junkRow = null;
        for (int i = 0; i < folders.getChildCount(); i++) {
            if (text(folders.getChildAt(i)).startsWith(junk + "\n")) {
                junkRow = folders.getChildAt(i);
            }
        }
        junkRow.performClick();
        ImTestEnv.await(() -> page(screen).contains("Cheap watches"));
        assertTrue(page(screen), page(screen).contains("Cheap watches"));
        assertEquals(View.GONE, screen.mMailCatalogueLay.getVisibility());

        // A mail filed there later shows once the list is pulled down.
        server.move(ANN, server.deliver(ANN, "ads@shop.example", "Shop", "Cheaper watches", "<p>Buy now.</p>"), "Junk E-mail");
        MailListFragment mail = (MailListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        mail.getCurrentFragment().mRefreshLayout.autoRefresh();
        ImTestEnv.await(() -> page(screen).contains("Cheaper watches"));
        assertTrue(page(screen), page(screen).contains("Cheaper watches"));
    }
}
