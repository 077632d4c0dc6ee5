/*
 * Abstract base for a mail message. It adds a server uid, the folder that holds the message, an
 * internal date and a set of flags to the Part contract, and subclasses supply the subject, sent
 * date, addresses, ids and size. Flags live only in memory: setFlag adds or removes one flag, and
 * getFlags hands out a read-only view of the same set.
 */
package com.melletix.k9.mail;

import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

/**
 * A message held in a folder under a server uid, with its flags.
 */
public abstract class Message implements Part {
    public enum RecipientType {
        TO, CC, BCC
    }

    protected String mUid;
    protected Folder mFolder;
    /**
     * An EnumSet holds each flag at most once, so setting a flag twice leaves one entry and
     * clearing an unset flag changes nothing.
     */
    private final Set<Flag> mFlags = EnumSet.noneOf(Flag.class);
    private Date mInternalDate;

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public Folder getFolder() {
        return mFolder;
    }

    public Date getInternalDate() {
        return mInternalDate;
    }

    public void setInternalDate(Date internalDate) {
        this.mInternalDate = internalDate;
    }

    public abstract String getSubject();

    public abstract void setSubject(String subject) throws MessagingException;

    public abstract Date getSentDate();

    public abstract void setSentDate(Date sentDate, boolean hideTimeZone) throws MessagingException;

    public abstract Address[] getRecipients(RecipientType type);

    public abstract void setRecipients(RecipientType type, Address[] addresses) throws MessagingException;

    public abstract Address[] getFrom();

    public abstract void setFrom(Address from) throws MessagingException;

    public abstract Address[] getReplyTo();

    public abstract String getMessageId();

    public abstract String[] getReferences();

    public abstract long getSize();

    /**
     * This is a live view, so later setFlag calls show through it, while callers cannot change the
     * set through the view itself.
     */
    public Set<Flag> getFlags() {
        return Collections.unmodifiableSet(mFlags);
    }

    /**
     * The base version only edits the in-memory set and never throws; the throws clause leaves
     * room for overrides that fail.
     */
    public void setFlag(Flag flag, boolean set) throws MessagingException {
        if (set) {
            mFlags.add(flag);
        } else {
            mFlags.remove(flag);
        }
    }

    public boolean isSet(Flag flag) {
        return mFlags.contains(flag);
    }
}
