/*
 * Builds and sends one outgoing message, with the intent action deciding whether it starts blank,
 * answers a message, forwards one or resumes a draft. onCreate resolves the account and fills
 * recipients and attachments from the extras. When a message reference is present,
 * loadSourceMessage reads that message off the main thread and processSourceMessage fills the
 * screen from it. buildMessage turns the current fields, the attachment list and the source
 * message into a MimeMessage; send passes it to MessagingController, and onBackPressed hands it to
 * SaveDraftTask. draftId is shared state: it starts at -1, takes the id of a resumed draft, and is
 * updated through the handler.
 */
package com.drarezo.mail.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.internet.MessageExtractor;
import com.melletix.k9.mail.internet.MimeHeader;
import com.melletix.k9.mail.internet.MimeMessage;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.R;
import com.drarezo.mail.activity.compose.RecipientMvpView;
import com.drarezo.mail.activity.compose.RecipientPresenter;
import com.drarezo.mail.activity.compose.SaveDraftTask;
import com.drarezo.mail.activity.misc.Attachment;
import com.drarezo.mail.adapter.AttachmentAdapter;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.controller.MessagingListener;
import com.drarezo.mail.mailstore.LocalMessage;
import com.drarezo.mail.message.QuotedTextMode;
import com.drarezo.mail.message.SimpleMessageFormat;
import com.drarezo.mail.message.extractors.AttachmentExtractor;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.mail.compose.DraftCallback;
import app.mail.compose.FileSizeFormatter;
import app.mail.compose.MailTextUtils;
import app.mail.compose.QuotedMessageHelper;
import app.mail.compose.ReplyComposer;
import app.mail.compose.ReplyRecipients;
import app.mail.view.AttachmentInfo;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import ka.MessageBuilderFactory;
import ka.ReplyMessageBuilder;
import view.AttachmentItem;

/**
 * Writes a message: a new one, a reply, a reply to all, a forward, or a draft taken up again.
 * The action of the intent (see ComposeLauncher) tells which.
 */
public class MessageCompose extends BaseMailActivity implements DraftCallback {
    /**
     * Action strings that processSourceMessage and buildMessage compare against. An intent without
     * an action is treated as ACTION_COMPOSE, and any action that no case matches falls to the
     * draft-style default branch.
     */
    public static final String ACTION_COMPOSE = "com.melletix.k9.intent.action.COMPOSE";
    public static final String ACTION_REPLY = "com.melletix.k9.intent.action.REPLY";
    public static final String ACTION_REPLY_ALL = "com.melletix.k9.intent.action.REPLY_ALL";
    public static final String ACTION_FORWARD = "com.melletix.k9.intent.action.FORWARD";
    public static final String ACTION_EDIT_DRAFT = "com.melletix.k9.intent.action.EDIT_DRAFT";
    /**
     * Request codes for picking a contact into To, Cc or Bcc. onActivityResult routes the picked
     * address by them; a code other than these three still reads the contact but adds nothing.
     */
    private static final int REQUEST_TO = 101;
    private static final int REQUEST_CC = 102;
    private static final int REQUEST_BCC = 103;
    /**
     * Kept distinct from the three contact codes, since onActivityResult checks this code first
     * and treats every other code as a contact pick.
     */
    private static final int REQUEST_ATTACHMENT = 104;
    /**
     * The only message code the handler reacts to; the message object must carry the draft id as a
     * Long, or the cast in the handler fails.
     */
    private static final int MSG_DRAFT_SAVED = 4;

    private Account account;
    private String action;
    private MessageReference reference;
    private LocalMessage sourceMessage;
    private RecipientMvpView recipientMvpView;
    private AttachmentAdapter attachmentAdapter;
    private TextView attachmentSize;
    /**
     * Stays -1 until a resumed draft or a reported save supplies an id. It is passed unchanged to
     * SaveDraftTask on each back press.
     */
    private long draftId = -1;
    /**
     * Runs on the main looper, so onDraftSaved changes draftId on the UI thread. Returning true
     * for every message means none falls through to further handling.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == MSG_DRAFT_SAVED) {
            onDraftSaved((Long) msg.obj);
        }
        return true;
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_compose);
        setToolbarTitle(R.string.mail_compose_title);
        recipientMvpView = new RecipientMvpView(this);
        new RecipientPresenter(recipientMvpView);
        recipientMvpView.setupLayoutTransition();
        recipientMvpView.initAnimations();

        attachmentSize = findViewById(R.id.attachment_size);
        RecyclerView attachmentList = findViewById(R.id.attachment_list);
        attachmentList.setLayoutManager(new LinearLayoutManager(this));
        attachmentAdapter = new AttachmentAdapter();
        attachmentAdapter.setEditable(true);
        attachmentAdapter.setDeleteListener((adapter, holder, item) -> {
            adapter.removeAttachment(item);
            updateAttachmentSize();
        });
        attachmentList.setAdapter(attachmentAdapter);
        findViewById(R.id.add_attachment).setOnClickListener(v -> pickAttachment());
        findViewById(R.id.send).setOnClickListener(v -> send());

        Intent intent = getIntent();
        action = intent.getAction() == null ? ACTION_COMPOSE : intent.getAction();
        reference = MessageReference.parse(intent.getStringExtra("message_reference"));
        AccountManager accountManager = AccountManager.getInstance(this);
        // The account is taken in this order: the one named by the reference, else the one in the
        // account extra, else the default. A reference whose account uuid no longer resolves also
        // ends up on the default account.
        account = reference != null ? accountManager.getAccount(reference.getAccountUuid())
                : accountManager.getAccount(intent.getStringExtra("account"));
        if (account == null) {
            account = accountManager.getDefaultAccount();
        }
        // With no account at all nothing can be built or sent. The return is needed because
        // finish() does not stop the rest of onCreate from running.
        if (account == null) {
            finish();
            return;
        }
        // Set even when reference is null, which replaces any value left by an earlier screen.
        MailSDK.currentMessageReference = reference;
        Address address = (Address) intent.getSerializableExtra("address");
        if (address != null) {
            recipientMvpView.addToAddresses(Arrays.asList(address));
        }
        // The single address extra and the list extra both go to To; when both are given, they are
        // added in that order.
        @SuppressWarnings("unchecked")
        List<Address> addresses = (List<Address>) intent.getSerializableExtra("addresses");
        if (addresses != null) {
            recipientMvpView.addToAddresses(addresses);
        }
        // A shared uri is copied into the cache and listed at once, before any source message
        // loads.
        Uri uri = intent.getParcelableExtra("uri");
        if (uri != null) {
            addAttachment(uri);
        }
        // Only a reference brings a source message. Without one, sourceMessage stays null and
        // buildMessage makes a plain new message.
        if (reference != null) {
            loadSourceMessage();
        }
    }

    private void loadSourceMessage() {
        showLoading();
        // The load runs on an io thread and delivers on the main thread. If loadMessage returns
        // null, RxJava 2's fromCallable signals a NullPointerException, so the error branch shows
        // the load failure.
        Observable.fromCallable(() -> MessagingController.getInstance(this)
                .loadMessage(account, reference.getFolderName(), reference.getUid()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(message -> {
                    hideTipsDialog();
                    processSourceMessage(message);
                }, e -> {
                    hideTipsDialog();
                    showTips(3, getString(R.string.mail_load_failed));
                });
    }

    /**
     * Fills the screen from the message being answered, forwarded or taken up again.
     */
    private void processSourceMessage(LocalMessage message) {
        // Kept for buildMessage, which quotes it for replies and forwards. It is stored before the
        // switch so that every branch leaves it set.
        sourceMessage = message;
        // A null subject is treated as empty, so the prefixes below never join onto the text
        // "null".
        String subject = message.getSubject() == null ? "" : message.getSubject();
        ReplyRecipients replyRecipients = new ReplyRecipients();
        switch (action) {
            case ACTION_REPLY:
                // A reply goes only to the To addresses from getReplyAddresses; any Cc in its
                // result is not used here.
                recipientMvpView.addToAddresses(Arrays.asList(replyRecipients.getReplyAddresses(message, account).to));
                recipientMvpView.setSubject(replySubject(subject));
                break;
            case ACTION_REPLY_ALL: {
                ReplyRecipients.Recipients recipients = replyRecipients.collectRecipients(message, account);
                recipientMvpView.addToAddresses(Arrays.asList(recipients.to));
                recipientMvpView.addCcAddresses(Arrays.asList(recipients.cc));
                recipientMvpView.setSubject(replySubject(subject));
                break;
            }
            // A forward leaves the recipients empty and carries over the source's attachments.
            // Each one is created with size 0, then given the size from its AttachmentInfo, and
            // its link holds the part's server extra.
            case ACTION_FORWARD:
                recipientMvpView.setSubject(getString(R.string.mail_forward_prefix) + subject);
                for (AttachmentInfo info : sourceAttachments(message)) {
                    Attachment attachment = Attachment.createAttachment(info.uri, 0, info.mimeType)
                            .deriveWithMetadataLoaded(info.mimeType, info.fileName, info.size);
                    attachment.link = info.part.getServerExtra();
                    attachmentAdapter.addAttachment(attachment);
                }
                updateAttachmentSize();
                break;
            // Covers ACTION_EDIT_DRAFT, and also ACTION_COMPOSE when a reference is present. The
            // message is taken over as it is, with every recipient list, its subject and its
            // plain-text body, and its id becomes draftId.
            default:
                recipientMvpView.addToAddresses(Arrays.asList(message.getRecipients(Message.RecipientType.TO)));
                recipientMvpView.addCcAddresses(Arrays.asList(message.getRecipients(Message.RecipientType.CC)));
                recipientMvpView.addBccAddresses(Arrays.asList(message.getRecipients(Message.RecipientType.BCC)));
                recipientMvpView.setSubject(subject);
                recipientMvpView.setMessageContent(QuotedMessageHelper.getBodyText(message, SimpleMessageFormat.TEXT));
                draftId = message.getId();
                break;
        }
    }

    /**
     * Removes the first match of the shared reply-prefix pattern, then puts the literal prefix in
     * front unless the result already begins with it, so repeated replies do not stack prefixes.
     * For example, a subject that neither matches the pattern nor starts with the prefix simply
     * gains it once.
     */
    private String replySubject(String subject) {
        String stripped = ReplyComposer.replyPrefixPattern.matcher(subject).replaceFirst("");
        return stripped.startsWith("回复:") ? stripped : "回复: " + stripped;
    }

    /**
     * Only the attachments are wanted, so null is passed for the viewables. AttachmentExtractor
     * then turns the collected parts into AttachmentInfo entries.
     */
    private List<AttachmentInfo> sourceAttachments(Message message) {
        List<Part> parts = new ArrayList<>();
        MessageExtractor.findViewablesAndAttachments(message, null, parts);
        return AttachmentExtractor.getInstance().getAttachmentInfos(parts);
    }

    /**
     * The adapter may hold other AttachmentItem kinds; only Attachment instances are sent, saved
     * and counted in the size.
     */
    private List<Attachment> attachments() {
        List<Attachment> list = new ArrayList<>();
        for (AttachmentItem item : attachmentAdapter.getAttachments()) {
            if (item instanceof Attachment) {
                list.add((Attachment) item);
            }
        }
        return list;
    }

    private void updateAttachmentSize() {
        long total = 0;
        for (Attachment attachment : attachments()) {
            // A negative size counts as zero, so sizes 2048 and -1 total 2048. With no attachments
            // the label is emptied instead of showing a zero size.
            total += Math.max(0, attachment.size);
        }
        attachmentSize.setText(attachments().isEmpty() ? "" : FileSizeFormatter.formatSize(this, total));
    }

    /**
     * The message as written; replies and forwards quote the message they answer.
     */
    private MimeMessage buildMessage() throws MessagingException {
        // Fields are read from the views at call time, so the same method serves both send and the
        // draft saved on back. The body is always marked HTML, and the account's first identity is
        // the sender.
        ReplyMessageBuilder builder = MessageBuilderFactory.create()
                .setSubject(MailTextUtils.sanitize(recipientMvpView.subjectView.getText().toString()))
                .setSentDate(new Date())
                .setHideTimeZone(MailSDK.hideTimeZone())
                .setIdentity(account.getIdentity(0))
                .setMessageFormat(SimpleMessageFormat.HTML)
                .setText(recipientMvpView.messageContentView.getText().toString())
                .setAttachments(attachments())
                .setTo(recipientMvpView.getToAddresses())
                .setCc(recipientMvpView.getCcAddresses())
                .setBcc(recipientMvpView.getBccAddresses());
        // A loaded source message makes this a reply or a forward, except when a draft is being
        // resumed. Forward and reply all map to their own types, and every other action, including
        // ACTION_COMPOSE with a reference, becomes REPLY. The source body is quoted as HTML in the
        // account's quote style.
        if (sourceMessage != null && !ACTION_EDIT_DRAFT.equals(action)) {
            builder.setInReplyTo(sourceMessage.getMessageId())
                    .setReplyType(ACTION_FORWARD.equals(action) ? MimeHeader.ReplyType.FORWARD
                            : ACTION_REPLY_ALL.equals(action) ? MimeHeader.ReplyType.REPLY_ALL : MimeHeader.ReplyType.REPLY)
                    .setQuotedTextMode(QuotedTextMode.SHOW)
                    .setQuotedHtmlContent(QuotedMessageHelper.quoteOriginalHtmlMessage(getResources(), sourceMessage,
                            QuotedMessageHelper.getBodyText(sourceMessage, SimpleMessageFormat.HTML), account.getQuoteStyle()))
                    .setReplyAfterQuote(account.isReplyAfterQuote());
        } else if (ACTION_EDIT_DRAFT.equals(action)) {
            // A resumed draft is marked as a draft whether or not its source message finished
            // loading.
            builder.setReplyType(MimeHeader.ReplyType.DRAFT).setDraft(true);
        }
        return builder.build();
    }

    private void send() {
        // Evaluation stops at the first field that fails, so later fields are not validated on
        // that attempt, and nothing is built unless all three pass.
        if (!recipientMvpView.validateTo() || !recipientMvpView.validateCc() || !recipientMvpView.validateBcc()) {
            return;
        }
        MimeMessage message;
        try {
            message = buildMessage();
        } catch (MessagingException e) {
            showTips(3, getString(R.string.mail_action_send_fail));
            return;
        }
        // The loading tip stays up until one of the listener's callbacks closes it. Only success
        // sets RESULT_OK and closes the screen; on failure the screen stays open with the message
        // still editable.
        showLoading();
        MessagingController.getInstance(this).sendMessage(account, message, new MessagingListener() {
            @Override
            public void sendPendingMessagesSuccess(Account account) {
                hideTipsDialog();
                showTips(2, getString(R.string.mail_action_send_success));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void sendPendingMessagesFailed(Account account) {
                hideTipsDialog();
                showTips(3, getString(R.string.mail_action_send_fail));
            }
        });
    }

    /**
     * Leaving with something written keeps it as a draft.
     */
    @Override
    public void onBackPressed() {
        // Only To, subject or body count as written, so a message holding nothing but Cc or Bcc
        // addresses is not saved.
        boolean written = !recipientMvpView.getToAddresses().isEmpty()
                || !TextUtils.isEmpty(recipientMvpView.subjectView.getText())
                || !TextUtils.isEmpty(recipientMvpView.messageContentView.getText());
        if (written) {
            try {
                // The save runs as a task that reports back through handler. The screen closes
                // right after the task starts, whatever its outcome.
                new SaveDraftTask(this, account, this, handler, buildMessage(), draftId, false).execute();
            } catch (MessagingException e) {
                showTips(3, getString(R.string.mail_save_draft_fail));
            }
        }
        // Reached on every path, including a failed build, so back always leaves the screen.
        super.onBackPressed();
    }

    @Override
    public void onDraftSaved(long draftId) {
        this.draftId = draftId;
    }

    private void pickAttachment() {
        // Any MIME type is accepted, but only openable content, since addAttachment reads it with
        // openInputStream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, null), REQUEST_ATTACHMENT);
    }

    /**
     * Copies the content behind the uri next to the app's files and lists it.
     */
    private void addAttachment(Uri uri) {
        // Fallback name for uris whose query gives no display name, such as file: uris.
        String name = uri.getLastPathSegment();
        // try-with-resources skips close for a null cursor, so a provider that returns null needs
        // no special case.
        try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME) >= 0) {
                name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
        } catch (RuntimeException e) {
            // a file: uri has no columns; its last segment is the name
        }
        // The result of mkdirs is not needed, since it is false also when the folder already
        // exists. A real failure shows up when the output stream opens, inside the copy's catch.
        File directory = new File(getCacheDir(), "compose");
        directory.mkdirs();
        // getName keeps only the last path element, so a display name like "a/b/report.pdf" is
        // written as compose/report.pdf inside the cache. A second file with the same name
        // overwrites the earlier copy.
        File file = new File(directory, new File(name).getName());
        // If opening either stream or the copy itself fails, the tip is shown and nothing is
        // listed.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            IOUtils.copy(in, out);
        } catch (Exception e) {
            showTips(3, getString(R.string.mail_attachment_add_fail));
            return;
        }
        // The MIME type comes from the file extension and the size from the copied file, not from
        // the provider.
        Attachment attachment = Attachment.createAttachment(Uri.fromFile(file), 0, null)
                .deriveWithMetadataLoaded(com.melletix.k9.mail.internet.MimeUtility.getMimeTypeByExtension(file.getName()),
                        file.getName(), file.length());
        attachmentAdapter.addAttachment(attachment);
        updateAttachmentSize();
    }

    /**
     * The result arrives in onActivityResult with the given code, which must be REQUEST_TO,
     * REQUEST_CC or REQUEST_BCC for the address to be added.
     */
    public void showContactPicker(int requestCode) {
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Email.CONTENT_URI), requestCode);
    }

    public void launchUserInteractionPendingIntent(PendingIntent pendingIntent, int requestCode) {
        try {
            // A failed launch shows the exception's message as a tip instead of propagating.
            startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            showTips(3, e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data uri, is ignored for every request code.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        if (requestCode == REQUEST_ATTACHMENT) {
            addAttachment(data.getData());
            return;
        }
        String email = null;
        // Only the address column of the first row is read; an empty result or a null cursor
        // leaves email null.
        try (Cursor cursor = getContentResolver().query(data.getData(),
                new String[]{ContactsContract.CommonDataKinds.Email.ADDRESS}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                email = cursor.getString(0);
            }
        }
        if (email == null) {
            recipientMvpView.showContactNotFoundError();
            return;
        }
        // The picked address goes to the one field that the request code names.
        List<Address> picked = Arrays.asList(new Address(email));
        if (requestCode == REQUEST_TO) {
            recipientMvpView.addToAddresses(picked);
        } else if (requestCode == REQUEST_CC) {
            recipientMvpView.addCcAddresses(picked);
        } else if (requestCode == REQUEST_BCC) {
            recipientMvpView.addBccAddresses(picked);
        }
    }
}
