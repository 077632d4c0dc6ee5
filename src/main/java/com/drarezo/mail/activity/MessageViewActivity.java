/*
 * Displays one stored message and lets the user answer it inline. start passes the reference as
 * its identity string. onCreate parses it, resolves the account, wires the buttons and calls
 * loadMessage, which loads the message and builds its display form off the main thread.
 * showMessage then fills the header, adds a web view for the body and a list for the attachments,
 * and sets the message field that the reply actions need. The replyAll toggle is shared by the
 * receivers label, the inline sendReply and the full reply screen, so all three use the same
 * recipient choice.
 */
package com.drarezo.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.internet.MimeHeader;
import com.melletix.k9.mail.internet.MimeMessage;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.R;
import com.drarezo.mail.activity.compose.ComposeLauncher;
import com.drarezo.mail.adapter.AttachmentAdapter;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.controller.MessagingListener;
import com.drarezo.mail.controller.NewAttachmentController;
import com.drarezo.mail.mailstore.LocalMessage;
import com.drarezo.mail.view.InterceptingWebViewClient;
import com.drarezo.mail.view.MessageWebView;
import com.drarezo.mail.view.MultiAddressLayout;
import com.drarezo.mail.view.NonLockingScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.mail.compose.ReplyComposer;
import app.mail.compose.ReplyRecipients;
import app.mail.view.AttachmentInfo;
import app.mail.view.DisplayMessage;
import app.mail.view.MessageTextBuilder;
import butterknife.ButterKnife;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import ka.ReplyMessageBuilder;

/**
 * Shows one message: its header, its text built for display, its attachments, and a box to
 * answer it at once; forward and the full reply open the compose screen.
 */
public class MessageViewActivity extends BaseMailActivity {
    /**
     * The reference travels as the string from toIdentity and is read back with
     * MessageReference.parse.
     */
    private static final String EXTRA_REFERENCE = "message_reference";
    private static final String EXTRA_UNREAD = "unread_position";

    public AppBarLayout appbar;
    public ImageView stateFlagged;
    public MultiAddressLayout senderAddress;
    public TextView actionHide;
    public MultiAddressLayout receiverAddress;
    public MultiAddressLayout ccAddress;
    public TextView date;
    public TextView attachment;
    public View attachmentLayout;
    public TextView sender;
    public TextView receiver;
    public TextView actionMore;
    public TextView title;
    public TextView labelCopy;
    public View simpleHeader;
    public View detailHeader;
    public LinearLayout container;
    public NonLockingScrollView nonLockingScrollView;
    public View unRead;
    public View mail_switch_receiver;
    public View mail_switch_receiver_label;
    public TextView reply_text;
    public View forward_btn;
    public View bottom_edit_bar;
    public TextView reply_receivers;
    public View input_maximize_btn;
    public EditText et_replay_content;
    public View replay_send_btn;

    private MessageReference reference;
    private Account account;
    /**
     * Stays null until the load succeeds; showAddresses, updateReplyReceivers and sendReply each
     * do nothing while it is null.
     */
    private LocalMessage message;
    private DisplayMessage displayMessage;
    /**
     * False answers only the reply addresses, true the collected reply-all set; switchReplyAll
     * flips it.
     */
    private boolean replyAll;

    public static void start(Context context, MessageReference reference, int unreadPosition) {
        Intent intent = new Intent(context, MessageViewActivity.class);
        intent.putExtra(EXTRA_REFERENCE, reference.toIdentity());
        intent.putExtra(EXTRA_UNREAD, unreadPosition);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_view);
        ButterKnife.bind(this);
        reference = MessageReference.parse(getIntent().getStringExtra(EXTRA_REFERENCE));
        // A missing or malformed reference, or an account that no longer exists, closes the
        // screen. The return stops the remaining setup from running.
        account = reference == null ? null : AccountManager.getInstance(this).getAccount(reference.getAccountUuid());
        if (account == null) {
            finish();
            return;
        }
        // The screen starts with the compact header and with the reply bar hidden. Tapping the
        // header swaps in the detail view, and tapping the reply text reveals the bar.
        detailHeader.setVisibility(View.GONE);
        bottom_edit_bar.setVisibility(View.GONE);
        simpleHeader.setOnClickListener(v -> showDetailHeader());
        actionMore.setOnClickListener(v -> showAddresses());
        forward_btn.setOnClickListener(v -> forward());
        reply_text.setOnClickListener(v -> bottom_edit_bar.setVisibility(View.VISIBLE));
        mail_switch_receiver.setOnClickListener(v -> switchReplyAll());
        input_maximize_btn.setOnClickListener(v -> openReplyScreen());
        replay_send_btn.setOnClickListener(v -> sendReply());
        loadMessage();
    }

    private void loadMessage() {
        showLoading();
        // A null load is turned into a MessagingException so that it reaches the error branch. The
        // display message is built on the io thread too, and both results travel back together in
        // an Object[] that the subscriber casts apart.
        Observable.fromCallable(() -> {
            LocalMessage loaded = MessagingController.getInstance(this)
                    .loadMessage(account, reference.getFolderName(), reference.getUid());
            if (loaded == null) {
                throw new MessagingException("No message " + reference.getUid());
            }
            return new Object[]{loaded, MessageTextBuilder.create().createDisplayMessage(loaded, null)};
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    hideTipsDialog();
                    showMessage((LocalMessage) result[0], (DisplayMessage) result[1]);
                }, e -> {
                    hideTipsDialog();
                    showTips(3, getString(R.string.mail_load_failed));
                });
    }

    private void showMessage(LocalMessage message, DisplayMessage displayMessage) {
        this.message = message;
        this.displayMessage = displayMessage;
        // An empty or null subject shows the no-subject text.
        title.setText(TextUtils.isEmpty(message.getSubject()) ? getString(R.string.general_no_subject) : message.getSubject());
        Address[] from = message.getFrom();
        sender.setText(from.length == 0 ? getString(R.string.general_no_sender) : nameOf(from[0]));
        receiver.setText(names(message.getRecipients(Message.RecipientType.TO)));
        senderAddress.setAddresses(from);
        receiverAddress.setAddresses(message.getRecipients(Message.RecipientType.TO));
        ccAddress.setAddresses(message.getRecipients(Message.RecipientType.CC));
        // The Cc label is hidden when there are no Cc recipients, while the Cc address view is
        // filled either way.
        labelCopy.setVisibility(message.getRecipients(Message.RecipientType.CC).length == 0 ? View.GONE : View.VISIBLE);
        // With no sent date, the date view keeps its text from the layout.
        if (message.getSentDate() != null) {
            date.setText(DateUtils.formatDateTime(this, message.getSentDate().getTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        }
        stateFlagged.setVisibility(message.isSet(Flag.FLAGGED) ? View.VISIBLE : View.GONE);
        unRead.setVisibility(View.GONE);

        // The web view uses an interceptor built from the part summary. It is inserted at index 0,
        // so the body sits before the container's existing children, while the attachment list is
        // appended after them.
        MessageWebView webView = new MessageWebView(this);
        webView.setId(R.id.message_content);
        webView.setWebViewClient(InterceptingWebViewClient.create(displayMessage.partSummary));
        webView.displayHtml(displayMessage.html);
        container.addView(webView, 0);

        List<AttachmentInfo> attachments = displayMessage.attachments;
        // The count text is set even when the section is hidden. The list and its adapter are
        // created only when there is at least one attachment, and each tap opens that entry.
        attachmentLayout.setVisibility(attachments.isEmpty() ? View.GONE : View.VISIBLE);
        attachment.setText(getString(R.string.mail_attachment_count, attachments.size()));
        if (!attachments.isEmpty()) {
            RecyclerView list = new RecyclerView(this);
            list.setId(R.id.attachment_list);
            list.setLayoutManager(new LinearLayoutManager(this));
            AttachmentAdapter adapter = new AttachmentAdapter(displayMessage);
            adapter.setClickListener((a, holder, item) -> openAttachment((AttachmentInfo) item));
            list.setAdapter(adapter);
            container.addView(list);
        }
        // Run last, so the reply receivers reflect the loaded message and the current toggle.
        updateReplyReceivers();
    }

    /**
     * Uses the personal name when there is one, else the bare address.
     */
    private static String nameOf(Address address) {
        return TextUtils.isEmpty(address.getPersonal()) ? address.getAddress() : address.getPersonal();
    }

    private static String names(Address[] addresses) {
        List<String> names = new ArrayList<>();
        for (Address address : addresses) {
            names.add(nameOf(address));
        }
        return TextUtils.join(", ", names);
    }

    private void openAttachment(AttachmentInfo info) {
        // The chosen attachment is handed over through the controller before the download screen
        // starts, so this order must hold.
        NewAttachmentController.getInstance(this).setCurrentAttachment(info);
        startActivity(new Intent(this, AttachmentDownloadActivity.class));
    }

    private void showDetailHeader() {
        simpleHeader.setVisibility(View.GONE);
        detailHeader.setVisibility(View.VISIBLE);
    }

    public void hideDetailHeader() {
        detailHeader.setVisibility(View.GONE);
        simpleHeader.setVisibility(View.VISIBLE);
    }

    private void showAddresses() {
        if (message != null) {
            AddressListActivity.start(this, message.getFrom(), message.getRecipients(Message.RecipientType.TO),
                    message.getRecipients(Message.RecipientType.CC), message.getRecipients(Message.RecipientType.BCC));
        }
    }

    private void forward() {
        // The shared current reference is set before compose opens; openReplyScreen and sendReply
        // set it the same way.
        MailSDK.currentMessageReference = reference;
        ComposeLauncher.startForward(this, reference, null);
    }

    private void openReplyScreen() {
        MailSDK.currentMessageReference = reference;
        // The full reply screen gets the same replyAll choice as the inline bar.
        ComposeLauncher.startReplyOrReplyAll(this, reference, replyAll, null);
    }

    private void switchReplyAll() {
        replyAll = !replyAll;
        mail_switch_receiver_label.setSelected(replyAll);
        updateReplyReceivers();
    }

    /**
     * Both ReplyRecipients methods return Recipients, and reply all takes the wider set from
     * collectRecipients. message must already be loaded.
     */
    private ReplyRecipients.Recipients replyRecipients() {
        ReplyRecipients replyRecipients = new ReplyRecipients();
        return replyAll ? replyRecipients.collectRecipients(message, account)
                : replyRecipients.getReplyAddresses(message, account);
    }

    private void updateReplyReceivers() {
        if (message != null) {
            // Only the To names are shown; the Cc recipients of a reply all are sent but not
            // listed here.
            reply_receivers.setText(names(replyRecipients().to));
        }
    }

    /**
     * Answers with the text of the box: to the sender, or to everyone with reply all.
     */
    private void sendReply() {
        String content = et_replay_content.getText().toString();
        // Ignored before the message loads, and for blank or whitespace-only text.
        if (message == null || TextUtils.isEmpty(content.trim())) {
            return;
        }
        ReplyRecipients.Recipients recipients = replyRecipients();
        try {
            // ReplyComposer builds the quoting reply; its To, Cc and reply type then follow the
            // current toggle.
            ReplyMessageBuilder builder = ReplyComposer.buildReply(message, content, account, getResources(), null);
            MimeMessage reply = builder.setTo(Arrays.asList(recipients.to))
                    .setCc(Arrays.asList(recipients.cc))
                    .setReplyType(replyAll ? MimeHeader.ReplyType.REPLY_ALL : MimeHeader.ReplyType.REPLY)
                    .build();
            MailSDK.currentMessageReference = reference;
            showLoading();
            // On success the box is cleared and the bar hidden, so a second send needs new text.
            // On failure the text stays for another try.
            MessagingController.getInstance(this).sendMessage(account, reply, new MessagingListener() {
                @Override
                public void sendPendingMessagesSuccess(Account account) {
                    hideTipsDialog();
                    et_replay_content.setText("");
                    bottom_edit_bar.setVisibility(View.GONE);
                    showTips(2, getString(R.string.mail_action_send_success));
                }

                @Override
                public void sendPendingMessagesFailed(Account account) {
                    hideTipsDialog();
                    showTips(3, getString(R.string.mail_action_send_fail));
                }
            });
        } catch (MessagingException e) {
            // A build failure shows the same send-failure tip, and nothing is sent.
            showTips(3, getString(R.string.mail_action_send_fail));
        }
    }

    @Override
    public void finish() {
        // Notifies the configured callback after every finish, including the early one in onCreate
        // when the reference or account cannot be resolved. With no config set, the call is
        // skipped.
        super.finish();
        if (MailSDK.getConfig() != null) {
            MailSDK.getConfig().onMessageDetailViewFinish();
        }
    }
}
