/*
 * Mail operations queued on one background thread and run one at a time, in the order they were
 * submitted. Each queued operation works on the account's local store and its remote store or
 * transport, then reports to the listeners. Listener calls are posted to the main thread, and some
 * operations also post events on the default EventBus. loadMessage, saveDraft and checkSettings
 * instead run on the caller's thread and throw or return their result directly.
 */
package com.drarezo.mail.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.melletix.k9.mail.FetchProfile;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.Transport;
import com.melletix.k9.mail.store.RemoteStore;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.activity.MessageReference;
import com.drarezo.mail.activity.setup.AccountSetupCheckSettings;
import com.drarezo.mail.mailstore.LocalFolder;
import com.drarezo.mail.mailstore.LocalMessage;
import com.drarezo.mail.mailstore.LocalStore;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import mailevents.DeleteResultEvent;
import mailevents.FolderRefreshEvent;
import mailevents.FoldersChangedEvent;

/**
 * Runs the mail work of the screens off the main thread: folder lists, folder synchronization,
 * flags, moves and deletes, searches, drafts and sending. Local changes are made first, then the
 * server's. Listeners hear of it on the main thread.
 */
public class MessagingController {
    private static final String TAG = "MailSDK";
    /**
     * Marks uids made on the device for drafts and outbox messages. Such messages have no server
     * uid, so loadMessage returns them without asking the server, and isMoveCapable refuses them.
     */
    private static final String LOCAL_UID_PREFIX = "K9LOCAL:";
    /**
     * One shared instance. It is replaced when a different application context is passed in.
     */
    private static MessagingController instance;

    private final Context context;
    /**
     * Can be changed while notify is copying it without throwing.
     */
    private final Set<MessagingListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * One worker thread, so a slow sync delays every operation queued after it, and no two
     * operations touch a store at the same time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private interface Notification {
        void send(MessagingListener listener);
    }

    private MessagingController(Context context) {
        // Falls back to the given context when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized MessagingController getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compared by identity on the normalized context. A replacement instance starts with no
        // listeners and its own executor.
        if (instance == null || instance.context != app) {
            instance = new MessagingController(context);
        }
        return instance;
    }

    public void addListener(MessagingListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MessagingListener listener) {
        listeners.remove(listener);
    }

    public void removeListFoldersListener(MessagingListener listener) {
        removeListener(listener);
    }

    /**
     * Tells the registered listeners and the one given, on the main thread.
     */
    private void notify(MessagingListener listener, Notification notification) {
        // The listener set is copied on the worker thread when the event happens, so a listener
        // added before the posted runnable runs is not told. The set also drops a duplicate when
        // the given listener is already registered, so it is not called twice.
        Set<MessagingListener> targets = new LinkedHashSet<>(listeners);
        if (listener != null) {
            targets.add(listener);
        }
        // One runnable per event. The main looper runs them in posting order, so listeners see
        // started, progress and finished in sequence.
        mainHandler.post(() -> {
            for (MessagingListener target : targets) {
                notification.send(target);
            }
        });
    }

    private static String messageOf(Exception e) {
        // Exceptions without a message fall back to toString, so listeners never get null text.
        return e.getMessage() == null ? e.toString() : e.getMessage();
    }

    /**
     * Logs in to the incoming server, or opens the outgoing one.
     */
    public void checkSettings(Account account, AccountSetupCheckSettings.CheckDirection direction) throws MessagingException {
        // Any direction other than INCOMING is treated as the outgoing server.
        if (direction == AccountSetupCheckSettings.CheckDirection.INCOMING) {
            account.getRemoteStore().checkSettings();
        } else {
            Transport transport = Transport.getInstance(context, account);
            try {
                transport.open();
            } finally {
                transport.close();
            }
        }
    }

    /**
     * Drops the server connection kept for the account, so that a new check uses its current
     * settings.
     */
    public void resetCheckStatus(Account account, AccountSetupCheckSettings.CheckDirection direction) {
        RemoteStore.removeInstance(account);
    }

    /**
     * Lists the account's folders; with refreshRemote, or when none are known yet, the list is
     * read from the server first, and the local folders follow it.
     */
    public void listFolders(Account account, boolean refreshRemote, MessagingListener listener) {
        executor.execute(() -> {
            // Sent before any store work, so a failure is always preceded by a started call.
            notify(listener, l -> l.listFoldersStarted(account));
            try {
                LocalStore localStore = account.getLocalStore();
                List<LocalFolder> localFolders = localStore.getPersonalNamespaces(false);
                // For example, a first run with no local folders reads the server list even when
                // refreshRemote is false.
                if (refreshRemote || localFolders.isEmpty()) {
                    // LinkedHashMap keeps the server's order. A repeated name keeps its first
                    // position but takes the last parent.
                    Map<String, String> names = new LinkedHashMap<>();
                    for (Folder remoteFolder : account.getRemoteStore().getPersonalNamespaces(false)) {
                        names.put(remoteFolder.getName(), remoteFolder.getParent());
                    }
                    // The outbox is added with no parent, because the server list does not include
                    // it and it still has to be created and kept.
                    names.put(account.getOutboxFolderName(), null);
                    localStore.createFolders(names);
                    // keepFolders gets exactly the names just created, outbox included.
                    localStore.keepFolders(names.keySet());
                    localFolders = localStore.getPersonalNamespaces(false);
                }
                // The lambda needs an effectively final variable, and localFolders may have been
                // reassigned above.
                List<LocalFolder> folders = localFolders;
                notify(listener, l -> l.listFolders(account, folders));
                notify(listener, l -> l.listFoldersFinished(account));
            } catch (Exception e) {
                Log.e(TAG, "listFolders", e);
                // On failure listFoldersFinished is not sent, so listeners get either finished or
                // failed.
                notify(listener, l -> l.listFoldersFailed(account, messageOf(e)));
            }
        });
    }

    /**
     * Tells the listeners each local folder's unread count.
     */
    public void refreshFolders(Context context, Account account, MessagingListener listener) {
        executor.execute(() -> {
            try {
                // One folderStatusChanged per local folder. A store error stops the loop, and it
                // is only logged, with no call to listeners.
                for (LocalFolder folder : account.getLocalStore().getPersonalNamespaces(false)) {
                    int unread = folder.getUnreadMessageCount();
                    notify(listener, l -> l.folderStatusChanged(account, folder.getName(), unread));
                }
            } catch (MessagingException e) {
                Log.e(TAG, "refreshFolders", e);
            }
        });
    }

    /**
     * Reads the first page of the folder from the server into the local store.
     */
    public void synchronizeMailbox(Account account, String folderName, MessagingListener listener, Folder providedRemoteFolder) {
        // Page 0 is the first page. A remote folder supplied by the caller is used but left open.
        executor.execute(() -> loadPage(account, folderName, listener, providedRemoteFolder, 0));
    }

    /**
     * Reads the next page of the folder from the server.
     */
    public void loadMoreMessages(Account account, String folderName, MessagingListener listener) {
        executor.execute(() -> {
            int page;
            try {
                // Integer division turns the visible limit into a page index: a limit of 50 with a
                // display count of 25 gives page 2, the third page. If the local folder cannot be
                // read, page 0 is loaded again.
                page = account.getLocalStore().getFolder(folderName).getVisibleLimit() / account.getDisplayCount();
            } catch (MessagingException e) {
                page = 0;
            }
            loadPage(account, folderName, listener, null, page);
        });
    }

    @SuppressWarnings("unchecked")
    private void loadPage(Account account, String folderName, MessagingListener listener, Folder providedRemoteFolder, int page) {
        notify(listener, l -> l.synchronizeMailboxStarted(account, folderName));
        Folder remoteFolder = null;
        try {
            // A supplied folder is used as is. The finally block closes only one opened here,
            // since the caller owns the other.
            remoteFolder = providedRemoteFolder != null ? providedRemoteFolder
                    : account.getRemoteStore().getFolder(folderName);
            remoteFolder.open(Folder.OPEN_MODE_RW);
            int pageSize = account.getDisplayCount();
            List<Message> messages = remoteFolder.getMessages(page, pageSize, null, null);
            LocalFolder localFolder = account.getLocalStore().getFolder(folderName);
            for (Message message : messages) {
                LocalMessage stored = localFolder.storeMessage(message);
                notify(listener, l -> l.synchronizeMailboxAddOrUpdateMessage(account, folderName, stored));
            }
            // The second value is how many messages are loaded so far: page 2 of 25 returning 10
            // gives 2 * 25 + 10 = 60. The third value is true only when a full page came back, as
            // when 25 of 25 arrive.
            localFolder.setSyncState(System.currentTimeMillis(), page * pageSize + messages.size(),
                    messages.size() >= pageSize, null);
            // Unread comes from the server, while the total comes from the local store after this
            // page was stored.
            int unread = remoteFolder.getUnreadMessageCount();
            int total = localFolder.getMessageCount();
            notify(listener, l -> l.folderStatusChanged(account, folderName, unread));
            notify(listener, l -> l.synchronizeMailboxFinished(account, folderName, total, messages.size()));
        } catch (Exception e) {
            Log.e(TAG, "synchronizeMailbox " + folderName, e);
            notify(listener, l -> l.synchronizeMailboxFailed(account, folderName, messageOf(e)));
        } finally {
            if (remoteFolder != null && providedRemoteFolder == null) {
                remoteFolder.close();
            }
        }
    }

    /**
     * Asks the server how many of the folder's messages are unread.
     */
    public void getFolderUnreadMessageCount(Account account, String folderName, MessagingListener listener) {
        executor.execute(() -> {
            try {
                // Failures are only logged, and the listener gets no call.
                int unread = account.getRemoteStore().getFolder(folderName).getFolderUnread();
                notify(listener, l -> l.folderStatusChanged(account, folderName, unread));
            } catch (Exception e) {
                Log.e(TAG, "getFolderUnreadMessageCount", e);
            }
        });
    }

    /**
     * Gives the message with its whole body, from the server when it was not read there yet.
     * Fetching marks it read on the server.
     */
    @SuppressWarnings("unchecked")
    public LocalMessage loadMessage(Account account, String folderName, String uid) throws MessagingException {
        LocalFolder localFolder = account.getLocalStore().getFolder(folderName);
        LocalMessage message = localFolder.getMessage(uid);
        // A complete copy is reused only if it is also seen. A fully downloaded but unread message
        // is fetched again, so the server's read state gets updated.
        if (message != null && message.isSet(Flag.X_DOWNLOADED_FULL) && message.isSet(Flag.SEEN)) {
            return message;
        }
        // Local-only messages never hit the server. This returns null when such a uid is not in
        // the local store.
        if (uid.startsWith(LOCAL_UID_PREFIX)) {
            return message;
        }
        Folder remoteFolder = account.getRemoteStore().getFolder(folderName);
        remoteFolder.open(Folder.OPEN_MODE_RW);
        try {
            Message remoteMessage = remoteFolder.getMessage(uid);
            FetchProfile fp = new FetchProfile();
            fp.add(FetchProfile.Item.BODY);
            fp.add(FetchProfile.Item.EXCHANGE);
            fp.add(FetchProfile.Item.IS_READ);
            remoteFolder.fetch(Collections.singletonList(remoteMessage), fp, null);
            // Both flags are set on the fetched message before it is stored, so the local copy
            // carries them and the check above succeeds next time.
            remoteMessage.setFlag(Flag.X_DOWNLOADED_FULL, true);
            remoteMessage.setFlag(Flag.SEEN, true);
            LocalMessage stored = localFolder.storeMessage(remoteMessage);
            EventBus.getDefault().post(new FoldersChangedEvent());
            return stored;
        } finally {
            // Closed even when the fetch or the store throws. The exception still goes to the
            // caller.
            remoteFolder.close();
        }
    }

    private LocalMessage findMessage(Account account, long id) throws MessagingException {
        // Looks only in the inbox folder. Ids it gives null for are skipped by setFlag.
        return account.getLocalStore().getFolder(account.getInboxFolderName()).getMessageById(id);
    }

    /**
     * Sets or clears a flag on the stored messages with these ids, and then on the server.
     */
    public void setFlag(Account account, List<Long> ids, Flag flag, boolean value) {
        executor.execute(() -> {
            try {
                // Grouped by folder name, so each server folder gets one setFlags call. For
                // example, ids in INBOX and Archive give two calls.
                Map<String, List<LocalMessage>> byFolder = new LinkedHashMap<>();
                for (Long id : ids) {
                    LocalMessage message = findMessage(account, id);
                    if (message != null) {
                        // Each local flag is set before any server call. A later server error
                        // leaves these local changes in place.
                        message.setFlag(flag, value);
                        String folder = message.getFolder().getName();
                        if (!byFolder.containsKey(folder)) {
                            byFolder.put(folder, new ArrayList<>());
                        }
                        byFolder.get(folder).add(message);
                    }
                }
                for (Map.Entry<String, List<LocalMessage>> entry : byFolder.entrySet()) {
                    account.getRemoteStore().getFolder(entry.getKey()).setFlags(entry.getValue(), EnumSet.of(flag), value);
                    int unread = account.getLocalStore().getFolder(entry.getKey()).getUnreadMessageCount();
                    // No listener is given, so only the registered ones are told, each with the
                    // unread count now in the local store.
                    notify(null, l -> l.folderStatusChanged(account, entry.getKey(), unread));
                }
                EventBus.getDefault().post(new FoldersChangedEvent());
            } catch (Exception e) {
                // Errors are only logged, and no listener is told of the failure.
                Log.e(TAG, "setFlag", e);
            }
        });
    }

    /**
     * Marks every message of the folder read.
     */
    public void markAllMessagesRead(Account account, String folderName) {
        executor.execute(() -> {
            try {
                LocalFolder folder = account.getLocalStore().getFolder(folderName);
                List<LocalMessage> messages = folder.getMessages(0, 0, null, null);
                // Local first, then the server, with the same message list.
                folder.setFlags(messages, EnumSet.of(Flag.SEEN), true);
                account.getRemoteStore().getFolder(folderName).setFlags(messages, EnumSet.of(Flag.SEEN), true);
                EventBus.getDefault().post(new FoldersChangedEvent());
            } catch (Exception e) {
                Log.e(TAG, "markAllMessagesRead", e);
            }
        });
    }

    private List<LocalMessage> localMessages(Account account, String folderName, List<MessageReference> references)
            throws MessagingException {
        LocalFolder folder = account.getLocalStore().getFolder(folderName);
        List<LocalMessage> messages = new ArrayList<>();
        for (MessageReference reference : references) {
            LocalMessage message = folder.getMessage(reference.getUid());
            if (message != null) {
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * Moves the messages to the account's trash, or deletes them for good when they are in it.
     */
    public void deleteMessages(List<MessageReference> references, MessagingListener listener) {
        executor.execute(() -> {
            boolean success = true;
            Map<String, List<MessageReference>> byFolder = new LinkedHashMap<>();
            for (MessageReference reference : references) {
                // The account uuid and folder name are joined with a newline, so INBOX of two
                // accounts gives two groups, "A\nINBOX" and "B\nINBOX".
                String key = reference.getAccountUuid() + "\n" + reference.getFolderName();
                if (!byFolder.containsKey(key)) {
                    byFolder.put(key, new ArrayList<>());
                }
                byFolder.get(key).add(reference);
            }
            for (List<MessageReference> group : byFolder.values()) {
                // Each group holds at least one reference, so get(0) always exists. All references
                // in a group share its account and folder.
                Account account = AccountManager.getInstance(context).getAccount(group.get(0).getAccountUuid());
                String folderName = group.get(0).getFolderName();
                try {
                    List<LocalMessage> messages = localMessages(account, folderName, group);
                    Folder remoteFolder = account.getRemoteStore().getFolder(folderName);
                    String trash = account.getTrashFolderName();
                    // Inside the trash, messages get the DELETED flag on the server and are
                    // destroyed locally. Anywhere else they are moved to the trash on both sides.
                    if (folderName.equals(trash)) {
                        remoteFolder.setFlags(messages, EnumSet.of(Flag.DELETED), true);
                        account.getLocalStore().getFolder(folderName).destroyMessages(messages);
                    } else {
                        // The server goes first, so if it throws, the local folder is left
                        // unchanged for this group.
                        remoteFolder.delete(messages, trash);
                        account.getLocalStore().getFolder(folderName).delete(messages, trash);
                    }
                    for (LocalMessage message : messages) {
                        notify(listener, l -> l.messageDeleted(account, folderName, message));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "deleteMessages", e);
                    // One failing group does not stop the rest, but it makes the whole call report
                    // failure.
                    success = false;
                }
            }
            // Posted once per call, after every group. An empty reference list reports success.
            EventBus.getDefault().post(new DeleteResultEvent(success));
            EventBus.getDefault().post(new FoldersChangedEvent());
        });
    }

    public boolean isMoveCapable(MessageReference reference) {
        // Only messages with a server uid can be moved or copied.
        return !reference.getUid().startsWith(LOCAL_UID_PREFIX);
    }

    public boolean isCopyCapable(MessageReference reference) {
        return isMoveCapable(reference);
    }

    public void moveMessages(Account account, String srcFolder, List<MessageReference> references, String destFolder) {
        moveOrCopy(account, srcFolder, references, destFolder, true);
    }

    public void copyMessages(Account account, String srcFolder, List<MessageReference> references, String destFolder) {
        moveOrCopy(account, srcFolder, references, destFolder, false);
    }

    private void moveOrCopy(Account account, String srcFolder, List<MessageReference> references, String destFolder,
                            boolean move) {
        executor.execute(() -> {
            try {
                // References missing from the local folder are dropped without notice.
                List<LocalMessage> messages = localMessages(account, srcFolder, references);
                Store remoteStore = account.getRemoteStore();
                Folder remote = remoteStore.getFolder(srcFolder);
                LocalFolder local = account.getLocalStore().getFolder(srcFolder);
                LocalFolder localDest = account.getLocalStore().getFolder(destFolder);
                if (move) {
                    // The server moves or copies first. If it throws, the local folders stay as
                    // they were, and the error is only logged.
                    remote.moveMessages(messages, remoteStore.getFolder(destFolder));
                    local.moveMessages(messages, localDest);
                } else {
                    remote.copyMessages(messages, remoteStore.getFolder(destFolder));
                    local.copyMessages(messages, localDest);
                }
                EventBus.getDefault().post(new FoldersChangedEvent());
            } catch (Exception e) {
                Log.e(TAG, "moveOrCopy", e);
            }
        });
    }

    /**
     * Searches the folder (the inbox when none is named) on the server and keeps what is found
     * in the local folder, where the search lists read it.
     */
    @SuppressWarnings("unchecked")
    public Future<?> searchRemoteMessages(String accountUuid, String folderName, String query,
                                         Folder.SearchCondition condition, Set<Flag> requiredFlags,
                                         Set<Flag> forbiddenFlags, MessagingListener listener) {
        // submit returns a Future, so the caller can cancel the search.
        return executor.submit(() -> {
            Account account = AccountManager.getInstance(context).getAccount(accountUuid);
            // A null folder name means the inbox.
            String folder = folderName != null ? folderName : account.getInboxFolderName();
            notify(listener, l -> l.remoteSearchStarted(folder));
            Folder remoteFolder = null;
            try {
                remoteFolder = account.getRemoteStore().getFolder(folder);
                remoteFolder.open(Folder.OPEN_MODE_RW);
                List<Message> found = remoteFolder.search(query, condition, requiredFlags, forbiddenFlags);
                // The found count goes out together with the account's configured result limit.
                // Every message found is stored below, whatever that limit is.
                notify(listener, l -> l.remoteSearchServerQueryComplete(folder, found.size(), account.getRemoteSearchNumResults()));
                LocalFolder localFolder = account.getLocalStore().getFolder(folder);
                for (Message message : found) {
                    localFolder.storeMessage(message);
                }
                notify(listener, l -> l.remoteSearchFinished(folder, found.size(), account.getRemoteSearchNumResults(), null));
            } catch (Exception e) {
                Log.e(TAG, "searchRemoteMessages", e);
                notify(listener, l -> l.remoteSearchFailed(folder, messageOf(e)));
            } finally {
                if (remoteFolder != null) {
                    // Closed after success or failure, as this method opened it.
                    remoteFolder.close();
                }
            }
        });
    }

    /**
     * Refreshes the flagged messages from the server.
     */
    public void searchRemote(Account account, MessagingListener listener) {
        // No query text: this searches the inbox for messages carrying the FLAGGED flag, with no
        // forbidden flags.
        searchRemoteMessages(account.getUuid(), null, null, Folder.SearchCondition.TEXT,
                EnumSet.of(Flag.FLAGGED), null, listener);
    }

    /**
     * Keeps server search results that were held back, in the local folder.
     */
    public void loadSearchResults(Account account, String folderName, List<Message> messages, MessagingListener listener) {
        executor.execute(() -> {
            try {
                LocalFolder localFolder = account.getLocalStore().getFolder(folderName);
                for (Message message : messages) {
                    localFolder.storeMessage(message);
                }
                notify(listener, l -> l.remoteSearchFinished(folderName, messages.size(),
                        account.getRemoteSearchNumResults(), null));
            } catch (MessagingException e) {
                notify(listener, l -> l.remoteSearchFailed(folderName, messageOf(e)));
            }
        });
    }

    /**
     * Keeps the draft in the drafts folder, replacing the draft with draftId, and saves it on
     * the server.
     */
    public Message saveDraft(Account account, Message message, long draftId, boolean identityChanged) {
        // Runs on the calling thread, not the executor, and waits for the server append before
        // returning.
        try {
            LocalFolder drafts = account.getLocalStore().getFolder(account.getDraftsFolderName());
            // Only a positive draftId is looked up. The new message takes over the old draft's
            // uid, so the store sees the same message.
            if (draftId > 0) {
                LocalMessage old = drafts.getMessageById(draftId);
                if (old != null) {
                    message.setUid(old.getUid());
                }
            }
            // A draft new to the device gets a local uid, so later loads stay local and moves are
            // refused.
            if (message.getUid() == null) {
                message.setUid(LOCAL_UID_PREFIX + UUID.randomUUID());
            }
            LocalMessage stored = drafts.storeMessage(message);
            // The local copy is stored before the append. If the append throws, the draft stays
            // stored locally, but null is returned.
            account.getRemoteStore().getFolder(account.getDraftsFolderName())
                    .appendMessages(Collections.singletonList(stored));
            return stored;
        } catch (MessagingException e) {
            Log.e(TAG, "saveDraft", e);
            return null;
        }
    }

    public long getMessageId(Message message) {
        // Messages that are not local ones give -1.
        return message instanceof LocalMessage ? ((LocalMessage) message).getId() : -1;
    }

    /**
     * Puts the message in the outbox and sends it; once the server took it, it leaves the outbox
     * and the sent folder reloads.
     */
    public void sendMessage(Account account, Message message, MessagingListener listener) {
        executor.execute(() -> {
            notify(listener, l -> l.sendPendingMessagesStarted(account));
            try {
                LocalFolder outbox = account.getLocalStore().getFolder(account.getOutboxFolderName());
                if (message.getUid() == null) {
                    message.setUid(LOCAL_UID_PREFIX + UUID.randomUUID());
                }
                // Kept in the outbox first, so a failed send leaves the message there.
                LocalMessage stored = outbox.storeMessage(message);
                Transport transport = Transport.getInstance(context, account);
                transport.sendMessage(stored);
                // The outbox copy is destroyed only after the transport accepted it.
                outbox.destroyMessages(Collections.singletonList(stored));
                notify(listener, l -> l.sendPendingMessagesSuccess(account));
                EventBus.getDefault().post(new FolderRefreshEvent(account.getSentFolderName()));
            } catch (Exception e) {
                Log.e(TAG, "sendMessage", e);
                notify(listener, l -> l.sendPendingMessagesFailed(account, e));
            }
            // Sent after success and after failure alike, so listeners can always close out the
            // send.
            notify(listener, l -> l.sendPendingMessagesCompleted(account));
        });
    }

    public void cancelNotificationsForAccount(Account account) {
        // Cancels only the notification whose id is the hashCode of the account's uuid.
        NotificationManagerCompat.from(context).cancel(account.getUuid().hashCode());
    }

    public void clearNotifications(Account account) {
        cancelNotificationsForAccount(account);
    }
}
