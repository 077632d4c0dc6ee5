/*
 * Abstract base for a mail folder holding messages of type T. Subclasses supply opening and
 * closing, existence and creation, counts, paged listing, fetching, appending, flagging, deleting
 * and uid lookup. Where these are left as they are, some operations fall back to defaults here: no
 * parent, -1 for the unread flagged count, and the unread count standing in for the server's own
 * count. Copy and move return null, a part fetch does nothing, and search throws.
 */
package com.melletix.k9.mail;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A mail folder on a server or in the local store.
 */
public abstract class Folder<T extends Message> {
    /**
     * Values for the mode passed to open(int): read-write and read-only.
     */
    public static final int OPEN_MODE_RW = 0;
    public static final int OPEN_MODE_RO = 1;

    public enum FolderType {
        HOLDS_FOLDERS, HOLDS_MESSAGES
    }

    public enum FolderClass {
        NO_CLASS, INHERITED, FIRST_CLASS, SECOND_CLASS
    }

    public enum SearchCondition {
        NONE, TEXT, FROM, TO, SUBJECT
    }

    public abstract void open(int mode) throws MessagingException;

    public abstract void close();

    public abstract boolean isOpen();

    public abstract int getMode();

    public abstract boolean create(FolderType type) throws MessagingException;

    public abstract boolean exists() throws MessagingException;

    public abstract String getName();

    /**
     * Default for a folder with no parent: null.
     */
    public String getParent() {
        return null;
    }

    public abstract int getMessageCount() throws MessagingException;

    public abstract int getUnreadMessageCount() throws MessagingException;

    public abstract int getFlaggedMessageCount() throws MessagingException;

    /**
     * Default of -1 for folders that do not count unread flagged messages.
     */
    public int getUnreadFlaggedMessageCount() throws MessagingException {
        return -1;
    }

    /**
     * Unread count as the server counts it.
     */
    public int getFolderUnread() throws MessagingException {
        // Falls back to getUnreadMessageCount unless a subclass overrides it.
        return getUnreadMessageCount();
    }

    public abstract T getMessage(String uid) throws MessagingException;

    /**
     * One page of messages: start is the page number, limit the page size.
     */
    public abstract List<T> getMessages(int start, int limit, Date earliestDate,
                                        MessageRetrievalListener<T> listener) throws MessagingException;

    public abstract boolean areMoreMessagesAvailable(int indexOfOldestMessage, Date earliestDate)
            throws IOException, MessagingException;

    public abstract Map<String, String> appendMessages(List<? extends Message> messages) throws MessagingException;

    /**
     * Maps old uids to new ones; the default keeps none.
     */
    public Map<String, String> copyMessages(List<? extends Message> msgs, Folder folder) throws MessagingException {
        return null;
    }

    /**
     * Like copyMessages, it returns null by default, with no uid map.
     */
    public Map<String, String> moveMessages(List<? extends Message> msgs, Folder folder) throws MessagingException {
        return null;
    }

    public abstract void delete(boolean recurse) throws MessagingException;

    public abstract void delete(List<? extends Message> messages, String trashFolderName) throws MessagingException;

    public abstract void setFlags(Set<Flag> flags, boolean value) throws MessagingException;

    public abstract void setFlags(List<? extends Message> messages, Set<Flag> flags, boolean value)
            throws MessagingException;

    public abstract String getUidFromMessageId(Message message) throws MessagingException;

    public abstract void fetch(List<T> messages, FetchProfile fp, MessageRetrievalListener<T> listener)
            throws MessagingException;

    /**
     * Does nothing by default, so the listener is never called.
     */
    public void fetchPart(Message message, Part part, MessageRetrievalListener<Message> listener)
            throws MessagingException {
    }

    public List<T> search(String queryString, SearchCondition condition, Set<Flag> requiredFlags,
                          Set<Flag> forbiddenFlags) throws MessagingException {
        // Unless overridden, callers get a MessagingException rather than an empty list.
        throw new MessagingException("This folder does not support searching.");
    }

    @Override
    public String toString() {
        // A folder prints as its name.
        return getName();
    }
}
