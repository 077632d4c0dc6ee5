/*
 * Lists the callbacks a messaging controller can deliver, each with an empty default body, so a
 * subclass overrides only the events it needs. The class also observes a lifecycle: once added as
 * an observer, it removes itself from the MessagingController singleton on the destroy event. The
 * only callback with behaviour is the two-argument sendPendingMessagesFailed, which drops the
 * error and forwards to the one-argument form.
 */
package com.drarezo.mail.controller;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.Part;
import com.drarezo.mail.Account;
import com.drarezo.mail.Account2;
import com.drarezo.mail.AccountStats;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.mailstore.LocalFolder;
import com.drarezo.mail.mailstore.LocalMessage;

import java.util.List;
import java.util.Map;

public class MessagingListener implements LifecycleObserver {
    /**
     * Runs only for a listener added to a lifecycle with addObserver; it asks the controller that
     * getInstance returns for the SDK context to remove this listener.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        MessagingController.getInstance(MailSDK.getContext()).removeListener(this);
    }

    /**
     * By default falls back to {@link #sendPendingMessagesFailed(com.drarezo.mail.Account)}.
     */
    public void sendPendingMessagesFailed(Account account, Throwable t) {
        // A subclass that overrides only the one-argument form still learns of failures reported
        // with a Throwable, though without the error itself.
        sendPendingMessagesFailed(account);
    }

    /**
     * Empty default, like every callback below; overriding is the only way to react.
     */
    public void enableProgressIndicator(boolean enable) {

    }

    /**
     * Mail-check callbacks for one account; the failure form carries a reason string.
     */
    public void checkMailStarted(Context context, Account account) {

    }

    public void checkMailFinished(Context context, Account account) {

    }

    public void checkMailFailed(Context context, Account account, String reason) {

    }

    /**
     * The synchronizeMailbox callbacks name the account and folder; Finished passes the mailbox
     * total and the count of new messages.
     */
    public void synchronizeMailboxStarted(Account account, String folder) {
        
    }

    public void synchronizeMailboxFinished(
        Account account, String folder, int totalMessagesInMailbox, int numNewMessages) {

    }

    public void synchronizeMailboxFailed(
        Account account, String folder, String message) {

    }

    /**
     * Supplies both the old and the new uid of a message in the folder.
     */
    public void messageUidChanged(Account account, String folder,
                                  String oldUid, String newUid) {

    }

    /**
     * The listLocalMessages callbacks carry the account and folder; AddMessages hands over a list
     * of LocalMessage entries.
     */
    public void listLocalMessagesFailed(Account account, String folder, String message) {

    }

    public void listLocalMessagesStarted(Account account, String folder) {

    }

    public void listLocalMessagesAddMessages(Account account, String folder, List<LocalMessage> messages) {

    }

    public void listLocalMessagesRemoveMessage(Account account, String folder, Message message) {

    }

    public void listLocalMessagesFinished(Account account, String folder ) {

    }

    public void listLocalMessagesUpdateMessage(Account account, String folder, Message message) {

    }

    public void synchronizeMailboxProgress(Account account, String folder, int completed,
                                           int total) {

    }

    public void synchronizeMailboxAddOrUpdateMessage(Account account, String folder, Message message) {

    }

    public void synchronizeMailboxRemovedMessage(Account account, String folder, Message message) {

    }

    public void synchronizeMailboxNewMessage(Account account, String folder, Message message) {
    
    }

    /**
     * The listFolders callbacks; listFolders hands over LocalFolder objects.
     */
    public void listFoldersStarted(Account account) {
    
    }

    public void listFolders(Account account, List<LocalFolder> folders) {
    
    }

    public void listFoldersFailed(Account account, String message) {
    
    }

    public void listFoldersFinished(Account account) {
    
    }

    /**
     * Attachment callbacks identify both the message and the Part.
     */
    public void loadAttachmentFinished(
        Account account, Message message, Part part) {
    
    }

    public void loadAttachmentFailed(
        Account account, Message message, Part part, String reason) {
    
    }

    public void loadAttachmentCanceled(
        Account account, Message message, Part part) {

    }

    public void loadMessageRemoteFinished(
        Account account, String folder, String uid) {

    }

    /**
     * This failure passes a Throwable, while most failure callbacks here pass a string.
     */
    public void loadMessageRemoteFailed(
        Account account, String folder, String uid, Throwable t) {

    }

    public void remoteSearchStarted(String folder) {

    }

    /**
     * The remoteSearch callbacks are keyed by folder name only, with no account;
     * remoteSearchFinished adds a map of further results keyed by string.
     */
    public void remoteSearchServerQueryComplete(String folderName, int numResults,
                                                int accountMaxPushPollSize) {
        
    }

    public void remoteSearchFinished(
        String folder, int numResults, int accountMaxPushPollSize, Map<String, List<Message>> extraResults) {

    }

    public void remoteSearchFailed(String folder, String err) {

    }

    public void remoteSearchAddMessage(
        String folderName, Message message, int numDone, int numTotal) {

    }

    /**
     * Pending-command callbacks; Started and Completed name the command by its title.
     */
    public void pendingCommandsProcessing(Account account) {

    }

    public void pendingCommandStarted(Account account, String commandTitle) {

    }

    public void pendingCommandCompleted(Account account, String commandTitle) {

    }

    public void pendingCommandsFinished(Account account) {

    }

    public void sendPendingMessagesStarted(Account account) {

    }

    public void sendPendingMessagesSuccess(Account account) {

    }

    public void sendPendingMessagesCompleted(Account account) {

    }

    /**
     * Called when there was a failure trying to send pending messages.
     */
    public void sendPendingMessagesFailed(Account account) {

    }

    public void emptyTrashCompleted(Account account) {

    }

    /**
     * Reports the folder's unread message count.
     */
    public void folderStatusChanged(Account account, String folderName, int unreadMessageCount) {

    }

    /**
     * Gives both the old and the new size, so a subclass can work out the change.
     */
    public void accountSizeChanged(Account account, long oldSize, long newSize) {
    
    }

    public void systemStatusChanged() {
    
    }

    public void controllerCommandCompleted(boolean wasBusy) {
    
    }

    public void setPushActive(Account account, String folderName, boolean enabled) {
    
    }

    public void searchStats(AccountStats stats) {

    }

    public void messageDeleted(Account account, String folder, Message message) {

    }

    public void synchronizeMailboxHeadersStarted(Account account, String folderName) {

    }

    /**
     * Header-sync callbacks share the synchronizeMailbox shape, with completed and total counts.
     */
    public void synchronizeMailboxHeadersProgress(Account account, String folderName, int completed,
                                                  int total) {

    }

    public void synchronizeMailboxHeadersFinished(Account account, String folderName,
                                                  int totalMessagesInMailbox, int numNewMessages) {

    }


    /**
     * Takes an Account2 rather than an Account, together with its AccountStats.
     */
    public void accountStatusChanged(Account2 account2, AccountStats stats) {
    }
}
