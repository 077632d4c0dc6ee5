/*
 * Saves a mail draft off the main thread and reports the saved draft's id back through a Handler.
 * The constructor only stores its arguments. doInBackground gets the shared MessagingController,
 * saves the draft, turns the saved message into an id, and posts that id to the handler.
 */
package com.drarezo.mail.activity.compose;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import app.mail.compose.DraftCallback;

import com.melletix.k9.mail.Message;
import com.drarezo.mail.Account;
import com.drarezo.mail.controller.MessagingController;

public class SaveDraftTask extends AsyncTask<Void, Void, Void> {

    public Context context;
    public Account account;
    public DraftCallback callback;
    public Handler handler;
    public Message message;
    public long draftId;
    public boolean identityChanged;

    public SaveDraftTask(Context context, Account account, DraftCallback callback, Handler handler, Message message, long draftId, boolean identityChanged) {
        this.context = context;
        this.account = account;
        this.callback = callback;
        this.handler = handler;
        this.message = message;
        this.draftId = draftId;
        this.identityChanged = identityChanged;
    }

    @Override
    public Void doInBackground(Void... voids) {
        MessagingController controller = MessagingController.getInstance(context);
        // The id given to the constructor goes to saveDraft and is then replaced by the id of the
        // message saveDraft returns. After the task runs, the field holds the new id.
        draftId = controller.getMessageId(controller.saveDraft(account, message, draftId, identityChanged));
        // Message.obtain boxes draftId as a Long in obj and sets what to 4, which the handler uses
        // to tell this result apart.
        android.os.Message obtain = android.os.Message.obtain(handler, 4, draftId);
        handler.sendMessage(obtain);
        return null;
    }
}
