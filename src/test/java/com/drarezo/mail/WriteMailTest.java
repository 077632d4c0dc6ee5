package com.drarezo.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.utils.MailUtil;
import com.drarezo.AppEnv;
import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.search.V5SearchActivity;
import com.drarezo.search.fragment.SearchResultFragment;
import com.drarezo.session.ChatLinkTest;
import com.drarezo.session.ChatSendTest;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.chat.ChatAddFragment;
import com.drarezo.session.chat.ChatSteps;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.widget.McSearchView;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.Predicate;

/**
 * Writing a mail from the app, with the user's mailbox of the company logged in: to a mail address
 * tapped in a chat's text, to a group's members from the group chat's "+" panel, and to a person
 * from their card's mail button. Each opens mail's composer to them.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteMailTest {

    /** Alice logs in, and in to her mailbox from the settings' mail row; back on the messages tab. */
    private static MainActivity aliceWithMail() {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        MailSteps.openMail(MailSteps.settings(main), "alice@corp.example", "alice-pw");
        AppEnv.tap(main, R.id.tab_session);
        return main;
    }

    /** The last dialog that shows and is the one wanted, once one is (mail's own tips show meanwhile). */
    private static Dialog shown(Predicate<Dialog> wanted) {
        Dialog[] found = {null};
        AppEnv.await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && wanted.test(dialog)) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aMailAddressTappedInAChatsTextIsWrittenTo() {
        String said = "ask carol@corp.example";
        V5ChatActivity chat = ChatSteps.openChatWithBob(aliceWithMail(), said);
        AppEnv.await(() -> ChatSendTest.cell(chat, said) != null);
        TextView text = ChatSendTest.cell(chat, said).asTextHolder().text;
        int at = said.indexOf("carol") + 2;
        assertEquals(1, ((Spanned) text.getText()).getSpans(at, at, ClickableSpan.class).length);
        ChatLinkTest.tap(text, at);
        // The one choice offered: writing with the company's mail.
        AlertDialog choice = (AlertDialog) shown(dialog -> dialog instanceof AlertDialog && ((AlertDialog) dialog).getListView() != null);
        assertEquals(chat.getString(R.string.send_with_misson_mail), choice.getListView().getAdapter().getItem(0).toString());
        AppEnv.tapItem(choice.getListView(), 0);

        assertEquals("carol@corp.example\n", MailSteps.composeTo());
    }

    @Test
    public void theGroupMailEntryWritesToTheGroupsMembers() {
        String sid = AppEnv.servers().im.createTeam("alice", "Mail Team", List.of("bob")).get("team_id").getAsString();
        V5ChatActivity chat = GroupSteps.openGroupChat(aliceWithMail(), "Mail Team");
        // Bob's text in the group: the chat keeps his details, his mail among them, on the phone.
        AppEnv.servers().im.sendText("bob", sid, "send me the notes");
        AppEnv.await(() -> ChatSendTest.cell(chat, "send me the notes") != null);

        ChatSteps.tap(chat, ChatAddFragment.GROUP_MAIL);

        String to = MailSteps.composeTo();
        assertTrue(to, to.contains("alice@corp.example\n") && to.contains("bob@corp.example\n"));
    }

    @Test
    public void theCardsMailButtonWritesToThePerson() {
        MainActivity main = aliceWithMail();
        AppEnv.tap(main, R.id.btn_search);
        V5SearchActivity search = AppEnv.next(V5SearchActivity.class);
        AppEnv.tap(search.tabLayout.getTabAt(1).view);
        ((McSearchView) search.findViewById(R.id.search_view)).getEditText().setText("Carol");
        AppEnv.await(() -> {
            SearchResultFragment<?> people = search.getFragmentArrayMap().get(1);
            return people != null && GroupSteps.showing(GroupSteps.laidOut(people.resultList), "Carol") != null;
        });
        GroupSteps.tap(search.getFragmentArrayMap().get(1).resultList, "Carol");
        V5VCardActivity card = AppEnv.next(V5VCardActivity.class);
        // The button shows once the card's details, with the person's mail, came.
        AppEnv.await(card.binding.mailButton::isShown);
        // The button writes once the app's module list holds the mail module (else it toasts that
        // mail can't be used), which the workplace's refresh after the login writes anew.
        AppEnv.await(() -> MailUtil.hasMailAccess(card));

        AppEnv.tap(card.binding.mailButton);
        // The sheet of the person's mail addresses, once it lists them.
        View address = shown(dialog -> dialog.findViewById(R.id.option_list) != null
                && MailSteps.laidOut(dialog.findViewById(R.id.option_list)).getChildCount() > 0)
                .<RecyclerView>findViewById(R.id.option_list).getChildAt(0);
        assertEquals("carol@corp.example\n", MailSteps.text(address));
        AppEnv.tap(address);

        assertEquals("carol@corp.example\n", MailSteps.composeTo());
    }
}
