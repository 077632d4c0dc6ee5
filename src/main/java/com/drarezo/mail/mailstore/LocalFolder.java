/*
 * Keeps one mail folder's row and its messages in the account's SQLite store. open looks up the
 * folders row by name, inserts it when missing, and caches its id, sync state and parent. Reads
 * and writes go through localStore.getDatabase().execute, and most methods call open first so the
 * cached folderId is valid before it is bound into a query. storeMessage turns a Message into a
 * messages row plus one attachments row per attachment part and records the addresses it saw as
 * contacts; query rebuilds LocalMessage objects with their attachments. Rows marked deleted are
 * kept but skipped by every count and message query, and writes that change messages call
 * localStore.notifyChange afterwards.
 */
package com.drarezo.mail.mailstore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.FetchProfile;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessageRetrievalListener;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.internet.MessageExtractor;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.internet.SizeAware;
import com.melletix.k9.mail.internet.Viewable;
import com.melletix.k9.mail.store.exchange.ExchangeMessage;
import com.melletix.k9.mail.store.exchange.model.ExAttachment;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.provider.ContactsProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.mail.view.FileBody;

/**
 * A folder of the local store. It is created on first open.
 */
public class LocalFolder extends Folder<LocalMessage> {
    /**
     * Column order matters: query selects these 23 columns and then folder_id, so folder_id lands
     * at cursor index 23, and adding or removing a column here shifts that index.
     */
    static final String MESSAGE_COLUMNS = "id, uid, subject, date, internal_date, sender_list, to_list, cc_list,"
            + " bcc_list, reply_to_list, read, flagged, answered, forwarded, preview, message_id, in_reply_to,"
            + " reply_type, mail_address, body, size, downloaded, accessory";
    /**
     * Stored previews are cut to at most this many characters of the flattened text.
     */
    private static final int PREVIEW_LENGTH = 512;

    private final LocalStore localStore;
    private final String name;
    /**
     * Stays -1 until open loads the row, which is why callers fetch it through folderIdOpen.
     */
    private long folderId = -1;
    private String parent;
    private long lastUpdate;
    private String status;
    /**
     * setSyncState writes "true" or "false" here; the initial "unknown", like any value other than
     * "false", counts as more messages available.
     */
    private String moreMessages = "unknown";
    private int visibleLimit;
    /**
     * A cache flag only: close clears it so the next open reads the row again, and nothing else is
     * released.
     */
    private boolean open;

    public LocalFolder(LocalStore localStore, String name) {
        this.localStore = localStore;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public long getId() {
        return folderId;
    }

    /**
     * The server id of the folder this one is in; null for a top folder.
     */
    @Override
    public String getParent() {
        // Opening loads the parent column; a failure to open is reported as no parent.
        try {
            open(OPEN_MODE_RO);
        } catch (MessagingException e) {
            return null;
        }
        return parent;
    }

    @Override
    public void open(int mode) throws MessagingException {
        // An open folder keeps its cached fields; close must be called first to force a reload
        // from the database.
        if (open) {
            return;
        }
        localStore.getDatabase().execute(false, db -> {
            // A missing row is inserted with only its name and then read back, so folderId gets
            // the new row id; CONFLICT_IGNORE turns the insert into a no-op instead of an error if
            // the row already exists.
            if (!load(db)) {
                ContentValues values = new ContentValues();
                values.put("name", name);
                db.insertWithOnConflict("folders", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                load(db);
            }
            return null;
        });
        // Set only after the callback returns, so an exception leaves the folder closed and the
        // next call tries again.
        open = true;
    }

    private boolean load(SQLiteDatabase db) {
        try (Cursor cursor = db.rawQuery("SELECT id, last_updated, status, more_messages, visible_limit, parent"
                + " FROM folders WHERE name = ?", new String[]{name})) {
            // Returns false without touching any field when no row has this name.
            if (!cursor.moveToFirst()) {
                return false;
            }
            folderId = cursor.getLong(0);
            lastUpdate = cursor.getLong(1);
            status = cursor.getString(2);
            moreMessages = cursor.getString(3);
            visibleLimit = cursor.getInt(4);
            parent = cursor.getString(5);
            return true;
        }
    }

    @Override
    public void close() {
        open = false;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public int getMode() {
        // Always reports read-write, whatever mode open was called with.
        return OPEN_MODE_RW;
    }

    @Override
    public boolean create(FolderType type) throws MessagingException {
        // Creating is just open, which inserts the row when missing; the result is always true.
        open(OPEN_MODE_RW);
        return true;
    }

    @Override
    public boolean exists() throws MessagingException {
        // Checks for the row without opening, so this never creates the folder.
        return localStore.getDatabase().execute(false, db -> {
            try (Cursor cursor = db.rawQuery("SELECT id FROM folders WHERE name = ?", new String[]{name})) {
                return cursor.moveToFirst();
            }
        });
    }

    /**
     * where must hold exactly one placeholder, which is bound to this folder's id; deleted rows
     * never count.
     */
    private int count(String where) throws MessagingException {
        open(OPEN_MODE_RW);
        return localStore.getDatabase().execute(false, db -> {
            try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM messages WHERE deleted = 0 AND " + where,
                    new String[]{Long.toString(folderId)})) {
                // An empty result gives 0.
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            }
        });
    }

    @Override
    public int getMessageCount() throws MessagingException {
        return count("folder_id = ?");
    }

    @Override
    public int getUnreadMessageCount() throws MessagingException {
        return count("folder_id = ? AND read = 0");
    }

    @Override
    public int getFlaggedMessageCount() throws MessagingException {
        return count("folder_id = ? AND flagged = 1");
    }

    /**
     * Unread flagged messages of every folder, the count of the flagged view.
     */
    public int getFlaggedFolderUnread() throws MessagingException {
        // The placeholder gets this folder's id as a string, which is never null, so the first
        // condition always holds and the count spans every folder.
        return count("? IS NOT NULL AND flagged = 1 AND read = 0");
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public String getStatus() {
        return status;
    }

    public boolean hasMoreMessages() {
        return !"false".equals(moreMessages);
    }

    public int getVisibleLimit() {
        return visibleLimit;
    }

    /**
     * Records a finished synchronization: when, how many messages are shown, and whether the
     * server holds more.
     */
    public void setSyncState(long lastUpdate, int visibleLimit, boolean moreMessages, String status)
            throws MessagingException {
        // Opening first makes sure folderId points at the row being updated; the cached fields
        // change before the write, so they hold the new values even if the update throws.
        open(OPEN_MODE_RW);
        this.lastUpdate = lastUpdate;
        this.visibleLimit = visibleLimit;
        // Stored as "true" or "false", the values hasMoreMessages tells apart.
        this.moreMessages = Boolean.toString(moreMessages);
        this.status = status;
        localStore.getDatabase().execute(false, db -> {
            ContentValues values = new ContentValues();
            values.put("last_updated", lastUpdate);
            values.put("visible_limit", visibleLimit);
            values.put("more_messages", this.moreMessages);
            values.put("status", status);
            // Matches the row by the id that open loaded.
            db.update("folders", values, "id = ?", new String[]{Long.toString(folderId)});
            return null;
        });
    }

    /**
     * Remembers the folder that messages of this one were last moved to.
     */
    public void setLastSelectedFolderName(String folderName) throws MessagingException {
        // last_selected is only written here; load doesn't read it back.
        long id = folderIdOpen();
        localStore.getDatabase().execute(false, db -> {
            ContentValues values = new ContentValues();
            values.put("last_selected", folderName);
            db.update("folders", values, "id = ?", new String[]{Long.toString(id)});
            return null;
        });
    }

    /**
     * The special folders come first in lists.
     */
    public boolean isInTopGroup() {
        Account account = localStore.getAccount();
        // Compared by exact folder name against the account's inbox, drafts and sent names.
        return name.equals(account.getInboxFolderName()) || name.equals(account.getDraftsFolderName())
                || name.equals(account.getSentFolderName());
    }

    public FolderClass getDisplayClass() {
        // Every folder gets the first class.
        return FolderClass.FIRST_CLASS;
    }

    @Override
    public LocalMessage getMessage(String uid) throws MessagingException {
        // Matches a uid within this folder only; if several rows share it, the first one returned
        // wins, and no match gives null.
        List<LocalMessage> messages = query("folder_id = ? AND uid = ?", new String[]{Long.toString(folderIdOpen()), uid});
        return messages.isEmpty() ? null : messages.get(0);
    }

    /**
     * The message with this row id, in whatever folder of the account it is.
     */
    public LocalMessage getMessageById(long id) throws MessagingException {
        // Not limited to this folder; query builds the message's own folder from its folder_id.
        List<LocalMessage> messages = query("id = ?", new String[]{Long.toString(id)});
        return messages.isEmpty() ? null : messages.get(0);
    }

    /**
     * Makes sure folderId is loaded before it is bound into a query.
     */
    private long folderIdOpen() throws MessagingException {
        open(OPEN_MODE_RW);
        return folderId;
    }

    @Override
    public List<LocalMessage> getMessages(int start, int limit, Date earliestDate,
                                          MessageRetrievalListener<LocalMessage> listener) throws MessagingException {
        // Returns every non-deleted message of the folder in one list, newest date first; the
        // ORDER BY rides in the where text after the bound folder id.
        return query("folder_id = ? ORDER BY date DESC", new String[]{Long.toString(folderIdOpen())});
    }

    /**
     * Two passes: all matching message rows first become LocalMessages, then each message's
     * attachment rows are read in id order and added to it. where is appended after "deleted = 0
     * AND", so it may end with an ORDER BY clause.
     */
    private List<LocalMessage> query(String where, String[] args) throws MessagingException {
        return localStore.getDatabase().execute(false, db -> {
            List<LocalMessage> messages = new ArrayList<>();
            Map<Long, LocalMessage> byId = new HashMap<>();
            try (Cursor cursor = db.rawQuery("SELECT " + MESSAGE_COLUMNS + ", folder_id FROM messages"
                    + " WHERE deleted = 0 AND " + where, args)) {
                while (cursor.moveToNext()) {
                    // Index 23 is folder_id; messages of this folder share this object, and others
                    // get a fresh LocalFolder looked up by id.
                    LocalFolder folder = cursor.getLong(23) == folderId ? this : folderOfId(db, cursor.getLong(23));
                    LocalMessage message = new LocalMessage(localStore, folder);
                    try {
                        message.populateFromCursor(cursor);
                    } catch (MessagingException e) {
                        // The database callback can't throw the checked MessagingException, so it
                        // is wrapped to leave the callback.
                        throw new LockableDatabase.WrappedException(e);
                    }
                    messages.add(message);
                    byId.put(message.getId(), message);
                }
            }
            // Runs after try-with-resources has closed the message cursor, with one attachment
            // query per message.
            for (LocalMessage message : messages) {
                try (Cursor cursor = db.rawQuery("SELECT name, size, link, content_id, inline, file FROM attachments"
                        + " WHERE message_id = ? ORDER BY id", new String[]{Long.toString(message.getId())})) {
                    while (cursor.moveToNext()) {
                        LocalMessage.LocalAttachment attachment = new LocalMessage.LocalAttachment();
                        attachment.name = cursor.getString(0);
                        attachment.size = cursor.getLong(1);
                        attachment.link = cursor.getString(2);
                        attachment.contentId = cursor.getString(3);
                        // attachmentValues stores this as 1 or 0.
                        attachment.inline = cursor.getInt(4) == 1;
                        attachment.file = cursor.getString(5);
                        message.addAttachment(attachment);
                    }
                }
            }
            return messages;
        });
    }

    private LocalFolder folderOfId(SQLiteDatabase db, long id) {
        try (Cursor cursor = db.rawQuery("SELECT name FROM folders WHERE id = ?", new String[]{Long.toString(id)})) {
            // When no folders row has this id, the new folder falls back to this folder's name.
            return new LocalFolder(localStore, cursor.moveToFirst() ? cursor.getString(0) : name);
        }
    }

    @Override
    public boolean areMoreMessagesAvailable(int indexOfOldestMessage, Date earliestDate) {
        return hasMoreMessages();
    }

    /**
     * Stores the messages here, replacing a stored message with the same uid.
     */
    @Override
    public Map<String, String> appendMessages(List<? extends Message> messages) throws MessagingException {
        // Each message is stored in turn through storeMessage, so each one first deletes any old
        // row with its uid.
        for (Message message : messages) {
            storeMessage(message);
        }
        return null;
    }

    /**
     * Stores one message and gives it back as read from the store.
     */
    public LocalMessage storeMessage(Message message) throws MessagingException {
        long id = folderIdOpen();
        String uid = message.getUid();
        // Replacing is delete then insert, so a stored message gets a new row id and fresh
        // attachment rows every time it is stored.
        localStore.getDatabase().execute(true, db -> {
            try {
                deleteRows(db, "folder_id = ? AND uid = ?", new String[]{Long.toString(id), uid});
                // insert returns the new row id, which links the attachment rows to the message.
                long messageId = db.insert("messages", null, toValues(message, id));
                for (Part part : attachmentParts(message)) {
                    db.insert("attachments", null, attachmentValues(part, messageId));
                }
                // Sender, To and Cc addresses are collected for the contacts table; Bcc and
                // Reply-To are not.
                List<Address> seen = new ArrayList<>();
                Collections.addAll(seen, message.getFrom());
                Collections.addAll(seen, message.getRecipients(Message.RecipientType.TO));
                Collections.addAll(seen, message.getRecipients(Message.RecipientType.CC));
                // Runs inside the same execute call, on the same db, as the message insert.
                ContactsProvider.saveAddressToContacts(db, seen.toArray(new Address[0]));
            } catch (MessagingException e) {
                throw new LockableDatabase.WrappedException(e);
            }
            return null;
        });
        // Notifies after the write has returned, then reads the message back by uid so the caller
        // gets the stored row with its id and attachments.
        localStore.notifyChange();
        return getMessage(uid);
    }

    private ContentValues toValues(Message message, long folderId) throws MessagingException {
        ContentValues values = new ContentValues();
        values.put("folder_id", folderId);
        values.put("uid", message.getUid());
        values.put("subject", message.getSubject());
        Date sent = message.getSentDate();
        // A message with no sent date is dated at store time; internal_date below falls back the
        // same way.
        values.put("date", sent == null ? System.currentTimeMillis() : sent.getTime());
        values.put("internal_date", message.getInternalDate() == null ? System.currentTimeMillis()
                : message.getInternalDate().getTime());
        values.put("sender_list", Address.pack(message.getFrom()));
        values.put("to_list", Address.pack(message.getRecipients(Message.RecipientType.TO)));
        values.put("cc_list", Address.pack(message.getRecipients(Message.RecipientType.CC)));
        values.put("bcc_list", Address.pack(message.getRecipients(Message.RecipientType.BCC)));
        values.put("reply_to_list", Address.pack(message.getReplyTo()));
        // Each flag is stored as 1 or 0 in the same columns that updateFlag later writes.
        values.put("read", message.isSet(Flag.SEEN) ? 1 : 0);
        values.put("flagged", message.isSet(Flag.FLAGGED) ? 1 : 0);
        values.put("answered", message.isSet(Flag.ANSWERED) ? 1 : 0);
        values.put("forwarded", message.isSet(Flag.FORWARDED) ? 1 : 0);
        values.put("downloaded", message.isSet(Flag.X_DOWNLOADED_FULL) ? 1 : 0);
        values.put("message_id", message.getMessageId());
        String[] inReplyTo = message.getHeader("In-Reply-To");
        // Only the first header value is kept; a missing header gives null.
        values.put("in_reply_to", inReplyTo.length > 0 ? inReplyTo[0] : null);
        String[] replyType = message.getHeader("Reply_Type");
        values.put("reply_type", replyType.length > 0 ? replyType[0] : null);
        // The server extra text, when present, is stored as the body; otherwise the body is HTML
        // built from the viewable parts.
        String html = message.getServerExtra() != null ? message.getServerExtra() : htmlOf(message);
        values.put("body", html);
        // The preview is the HTML rendered to plain text with runs of whitespace collapsed to one
        // space, so "<p>Hi\n  there</p>" becomes "Hi there"; an empty body gives an empty preview
        // of type NONE.
        String preview = TextUtils.isEmpty(html) ? "" : Html.fromHtml(html).toString().replaceAll("\\s+", " ").trim();
        values.put("preview_type", (preview.isEmpty() ? DatabasePreviewType.NONE : DatabasePreviewType.TEXT).getDatabaseValue());
        // Cut to min(512, length): a 700-character preview keeps its first 512 characters, and a
        // shorter one stays whole.
        values.put("preview", preview.substring(0, Math.min(PREVIEW_LENGTH, preview.length())));
        values.put("size", message.getSize());
        // attachmentParts runs again here on the same message, so this count matches the
        // attachment rows storeMessage inserts.
        values.put("attachment_count", attachmentParts(message).size());
        if (message instanceof ExchangeMessage) {
            ExchangeMessage exchangeMessage = (ExchangeMessage) message;
            if (exchangeMessage.getMailAddress() != null) {
                // The address object is stored as JSON; when it is null, the column is left unset.
                values.put("mail_address", new Gson().toJson(exchangeMessage.getMailAddress()));
            }
            // accessory holds the Exchange message's old item id.
            values.put("accessory", exchangeMessage.getOldItemId());
        } else if (message instanceof LocalMessage) {
            // A LocalMessage carries its stored JSON and accessory over unchanged, so copying or
            // moving between local folders keeps them.
            values.put("mail_address", ((LocalMessage) message).getMailAddressJson());
            values.put("accessory", ((LocalMessage) message).getAccessory());
        }
        return values;
    }

    /**
     * The HTML of the message's text, plain text parts escaped into it.
     */
    private static String htmlOf(Message message) {
        List<Viewable> viewables = new ArrayList<>();
        MessageExtractor.findViewablesAndAttachments(message, viewables, new ArrayList<>());
        StringBuilder sb = new StringBuilder();
        for (Viewable viewable : viewables) {
            List<Viewable> parts = new ArrayList<>();
            // An alternative contributes its HTML parts, or its text parts when it has no HTML;
            // any other viewable counts as itself.
            if (viewable instanceof Viewable.Alternative) {
                Viewable.Alternative alternative = (Viewable.Alternative) viewable;
                parts.addAll(alternative.getHtml().isEmpty() ? alternative.getText() : alternative.getHtml());
            } else {
                parts.add(viewable);
            }
            for (Viewable part : parts) {
                // Non-textual viewables add nothing, and a part whose extracted text is null is
                // skipped.
                if (part instanceof Viewable.Textual) {
                    String text = MessageExtractor.getTextFromPart(((Viewable.Textual) part).getPart());
                    if (text != null) {
                        // HTML is appended as it is, while plain text is HTML-escaped and its
                        // newlines become <br>, so "a<b\nc" becomes "a&lt;b<br>c".
                        sb.append(part instanceof Viewable.Html ? text
                                : TextUtils.htmlEncode(text).replace("\n", "<br>"));
                    }
                }
            }
        }
        return sb.toString();
    }

    private static List<Part> attachmentParts(Message message) {
        List<Part> attachments = new ArrayList<>();
        MessageExtractor.findViewablesAndAttachments(message, null, attachments);
        return attachments;
    }

    private static ContentValues attachmentValues(Part part, long messageId) throws MessagingException {
        ContentValues values = new ContentValues();
        values.put("message_id", messageId);
        // The name comes from the disposition's filename, else the content type's name, else
        // "unknownFileName".
        String name = MimeUtility.getHeaderParameter(part.getDisposition(), "filename");
        if (name == null) {
            name = MimeUtility.getHeaderParameter(part.getContentType(), "name");
        }
        values.put("name", name == null ? "unknownFileName" : name);
        long size = 0;
        String sizeParameter = MimeUtility.getHeaderParameter(part.getDisposition(), "size");
        // A size-aware body gives its own size; otherwise the disposition's size parameter is
        // parsed after trimming, so " 2048" gives 2048, while a missing or unparsable value leaves
        // 0.
        if (part.getBody() instanceof SizeAware) {
            size = ((SizeAware) part.getBody()).getSize();
        } else if (sizeParameter != null) {
            try {
                size = Long.parseLong(sizeParameter.trim());
            } catch (NumberFormatException e) {
                size = 0;
            }
        }
        values.put("size", size);
        // link holds the part's server extra, which query reads back as the attachment's link.
        values.put("link", part.getServerExtra());
        values.put("content_id", part.getContentId());
        // Inline only when the part has no disposition but does have a content id.
        values.put("inline", part.getDisposition() == null && part.getContentId() != null ? 1 : 0);
        // Only a file-backed body records a path; other bodies leave the file column unset.
        if (part.getBody() instanceof FileBody) {
            values.put("file", ((FileBody) part.getBody()).getFile().getPath());
        }
        return values;
    }

    private static void deleteRows(SQLiteDatabase db, String where, String[] args) {
        // Attachments go first because their subquery finds the messages through the same where,
        // and once the messages are gone it would match nothing and leave orphaned attachment
        // rows. The same args array is bound to both statements.
        db.delete("attachments", "message_id IN (SELECT id FROM messages WHERE " + where + ")", args);
        db.delete("messages", where, args);
    }

    /**
     * Writes one flag to its column for one message, by row id; flags with no column return before
     * any write or notification.
     */
    void updateFlag(LocalMessage message, Flag flag, boolean set) throws MessagingException {
        String column;
        switch (flag) {
            case SEEN:
                column = "read";
                break;
            case FLAGGED:
                column = "flagged";
                break;
            case ANSWERED:
                column = "answered";
                break;
            case FORWARDED:
                column = "forwarded";
                break;
            case DELETED:
                // DELETED only marks the row; every count and query skips it from then on, but the
                // row stays until it is destroyed.
                column = "deleted";
                break;
            case X_DOWNLOADED_FULL:
                column = "downloaded";
                break;
            default:
                return;
        }
        localStore.getDatabase().execute(false, db -> {
            ContentValues values = new ContentValues();
            values.put(column, set ? 1 : 0);
            db.update("messages", values, "id = ?", new String[]{Long.toString(message.getId())});
            return null;
        });
        localStore.notifyChange();
    }

    @Override
    public void setFlags(List<? extends Message> messages, Set<Flag> flags, boolean value) throws MessagingException {
        // Each flag goes through the message's own setFlag; this method writes nothing itself.
        for (Message message : messages) {
            for (Flag flag : flags) {
                message.setFlag(flag, value);
            }
        }
    }

    @Override
    public void setFlags(Set<Flag> flags, boolean value) throws MessagingException {
        // Applies the flags to every non-deleted message of the folder.
        setFlags(getMessages(0, 0, null, null), flags, value);
    }

    /**
     * Removes the messages from this folder for good.
     */
    public void destroyMessages(List<? extends Message> messages) throws MessagingException {
        // Rows are removed by uid within this folder, together with their attachment rows.
        long id = folderIdOpen();
        localStore.getDatabase().execute(true, db -> {
            for (Message message : messages) {
                deleteRows(db, "folder_id = ? AND uid = ?", new String[]{Long.toString(id), message.getUid()});
            }
            return null;
        });
        localStore.notifyChange();
    }

    @Override
    public void delete(List<? extends Message> messages, String trashFolderName) throws MessagingException {
        // With no trash folder, or when deleting inside the trash itself, the messages are removed
        // for good; otherwise they move to the trash folder that getFolder returns.
        if (trashFolderName == null || trashFolderName.equals(name)) {
            destroyMessages(messages);
        } else {
            moveMessages(messages, localStore.getFolder(trashFolderName));
        }
    }

    @Override
    public void delete(boolean recurse) throws MessagingException {
        long id = folderIdOpen();
        localStore.getDatabase().execute(true, db -> {
            // The folder's messages and attachments go before the folder row.
            deleteRows(db, "folder_id = ?", new String[]{Long.toString(id)});
            db.delete("folders", "id = ?", new String[]{Long.toString(id)});
            return null;
        });
        // Clearing open means a later open won't reuse the old id; it inserts a new row for this
        // name.
        open = false;
        localStore.notifyChange();
    }

    @Override
    public Map<String, String> copyMessages(List<? extends Message> messages, Folder folder) throws MessagingException {
        // The target must be a LocalFolder or the cast throws ClassCastException; each copy
        // replaces any message with the same uid there.
        LocalFolder target = (LocalFolder) folder;
        for (Message message : messages) {
            target.storeMessage(message);
        }
        return null;
    }

    @Override
    public Map<String, String> moveMessages(List<? extends Message> messages, Folder folder) throws MessagingException {
        // The copy comes before the removal, so if a copy throws, the originals are still here.
        copyMessages(messages, folder);
        destroyMessages(messages);
        return null;
    }

    @Override
    public String getUidFromMessageId(Message message) {
        return null;
    }

    /**
     * Stored messages are whole; nothing is left to fetch.
     */
    @Override
    public void fetch(List<LocalMessage> messages, FetchProfile fp, MessageRetrievalListener<LocalMessage> listener) {
    }

    /**
     * The attachments of the default account's message with this uid, as the server lists them.
     */
    public static List<ExAttachment> getExAttachments(String messageUid) throws MessagingException {
        // Static, so it works on the default account rather than on a folder instance; with no
        // default account the result is null.
        Account account = AccountManager.getInstance(MailSDK.getContext()).getDefaultAccount();
        if (account == null) {
            return null;
        }
        LocalStore store = account.getLocalStore();
        // The where has no folder_id condition, so the first non-deleted message with this uid is
        // used, whichever folder holds it; the inbox folder only serves to run the query.
        List<LocalMessage> messages = store.getFolder(account.getInboxFolderName())
                .query("uid = ?", new String[]{messageUid});
        // null when no such message exists.
        return messages.isEmpty() ? null : messages.get(0).getExAttachments();
    }
}
