/*
 * Holds one account's settings in plain fields with defaults, read and written through getters and
 * setters; AccountManager turns the whole object, maps and identities included, into JSON with
 * Gson and back. Identity is the uuid alone, so equals and hashCode ignore every setting. The
 * identities list is filled lazily by getIdentity, and isAnIdentity checks an address against the
 * account's own addresses and those identities. Stores are not fields: getLocalStore and
 * getRemoteStore look them up on each call from this account and the context MailSDK holds, so
 * MailSDK.initialize must run first.
 */
package com.drarezo.mail;

import android.content.Context;
import android.util.Base64;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.NetworkType;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.store.RemoteStore;
import com.melletix.k9.mail.store.StoreConfig;
import com.drarezo.mail.activity.setup.AccountSetupCheckSettings;
import com.drarezo.mail.mailstore.LocalStore;

import java.io.Serializable;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One mail account: where its server is, its special folders and its settings. AccountManager
 * keeps accounts as JSON; the stores are opened on demand and not kept with it.
 */
public class Account implements Account2, StoreConfig, Serializable {
    /**
     * Every account reports this fixed name from getOutboxFolderName, whatever its server's
     * folders are.
     */
    public static final String OUTBOX = "K9MAIL_INTERNAL_OUTBOX";

    public enum FolderMode {
        NONE, ALL, FIRST_CLASS, FIRST_AND_SECOND_CLASS, NOT_SECOND_CLASS
    }

    public enum SortType {
        SORT_DATE, SORT_ARRIVAL, SORT_SUBJECT, SORT_SENDER, SORT_UNREAD, SORT_FLAGGED, SORT_ATTACHMENT
    }

    public enum DeletePolicy {
        NEVER, ON_DELETE
    }

    public enum QuoteStyle {
        PREFIX, HEADER
    }

    /**
     * The only value equals and hashCode use; AccountManager.newAccount sets it to the normalized
     * address, and it cannot change afterwards.
     */
    private final String uuid;
    private String name;
    private String description;
    private String email;
    /**
     * Null until set; while null, getRealEmail falls back to email.
     */
    private String realEmail;
    private String storeUri;
    private String transportUri;
    /**
     * The inbox and the auto-expanded folder both start as INBOX.
     */
    private String inboxFolderName = "INBOX";
    private String draftsFolderName;
    private String sentFolderName;
    private String trashFolderName;
    private String archiveFolderName;
    private String spamFolderName;
    private String autoExpandFolderName = "INBOX";
    private String lastSelectedFolderName;
    /**
     * Same value that MailSDK.getDefaultDisplayCount returns.
     */
    private int displayCount = 25;
    private int automaticCheckIntervalMinutes = -1;
    private boolean notifyNewMail;
    private boolean showOngoing;
    private FolderMode folderPushMode = FolderMode.NONE;
    private FolderMode folderDisplayMode = FolderMode.NOT_SECOND_CLASS;
    private DeletePolicy deletePolicy = DeletePolicy.ON_DELETE;
    private boolean syncRemoteDeletions = true;
    private boolean subscribedFoldersOnly;
    /**
     * EnumMap keyed by network type; a network never passed to setCompression has no entry at all.
     */
    private final Map<NetworkType, Boolean> compression = new EnumMap<>(NetworkType.class);
    private boolean valid;
    private SortType sortType = SortType.SORT_DATE;
    /**
     * Missing keys fall back to the default worked out in isSortAscending.
     */
    private final Map<SortType, Boolean> sortAscending = new EnumMap<>(SortType.class);
    private int remoteSearchNumResults = 25;
    private QuoteStyle quoteStyle = QuoteStyle.HEADER;
    private boolean messageReadReceiptAlways;
    private boolean signatureBeforeQuotedText;
    private boolean replyAfterQuote;
    /**
     * Empty until getIdentity first runs, which seeds it with one identity.
     */
    private final List<Identity> identities = new ArrayList<>();
    /**
     * Free-form string settings in insertion order; getExtra() reads the key extra_config from it.
     */
    private final Map<String, String> extras = new LinkedHashMap<>();
    /**
     * Maps a check direction's enum name to the accepted certificate as one-line Base64 of its
     * encoded bytes; a second certificate for the same direction replaces the first.
     */
    private final Map<String, String> certificates = new LinkedHashMap<>();

    public Account(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The address the server logs this account in as; it may differ from the one typed in.
     */
    public String getRealEmail() {
        // Example: with email set and realEmail null this returns email; after setRealEmail with
        // another address it returns that one.
        return realEmail == null ? email : realEmail;
    }

    public void setRealEmail(String realEmail) {
        this.realEmail = realEmail;
    }

    @Override
    public String getStoreUri() {
        return storeUri;
    }

    public void setStoreUri(String storeUri) {
        this.storeUri = storeUri;
    }

    @Override
    public String getTransportUri() {
        return transportUri;
    }

    public void setTransportUri(String transportUri) {
        this.transportUri = transportUri;
    }

    public String getInboxFolderName() {
        return inboxFolderName;
    }

    public void setInboxFolderName(String inboxFolderName) {
        this.inboxFolderName = inboxFolderName;
    }

    public String getDraftsFolderName() {
        return draftsFolderName;
    }

    public void setDraftsFolderName(String draftsFolderName) {
        this.draftsFolderName = draftsFolderName;
    }

    public String getSentFolderName() {
        return sentFolderName;
    }

    public void setSentFolderName(String sentFolderName) {
        this.sentFolderName = sentFolderName;
    }

    public String getTrashFolderName() {
        return trashFolderName;
    }

    public void setTrashFolderName(String trashFolderName) {
        this.trashFolderName = trashFolderName;
    }

    public String getArchiveFolderName() {
        return archiveFolderName;
    }

    public void setArchiveFolderName(String archiveFolderName) {
        this.archiveFolderName = archiveFolderName;
    }

    public String getSpamFolderName() {
        return spamFolderName;
    }

    public void setSpamFolderName(String spamFolderName) {
        this.spamFolderName = spamFolderName;
    }

    public String getOutboxFolderName() {
        return OUTBOX;
    }

    public String getAutoExpandFolderName() {
        return autoExpandFolderName;
    }

    public void setAutoExpandFolderName(String autoExpandFolderName) {
        this.autoExpandFolderName = autoExpandFolderName;
    }

    public String getLastSelectedFolderName() {
        return lastSelectedFolderName;
    }

    public void setLastSelectedFolderName(String lastSelectedFolderName) {
        this.lastSelectedFolderName = lastSelectedFolderName;
    }

    public int getDisplayCount() {
        return displayCount;
    }

    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    public int getAutomaticCheckIntervalMinutes() {
        return automaticCheckIntervalMinutes;
    }

    public void setAutomaticCheckIntervalMinutes(int automaticCheckIntervalMinutes) {
        this.automaticCheckIntervalMinutes = automaticCheckIntervalMinutes;
    }

    public boolean isNotifyNewMail() {
        return notifyNewMail;
    }

    public void setNotifyNewMail(boolean notifyNewMail) {
        this.notifyNewMail = notifyNewMail;
    }

    public boolean isShowOngoing() {
        return showOngoing;
    }

    public void setShowOngoing(boolean showOngoing) {
        this.showOngoing = showOngoing;
    }

    public FolderMode getFolderPushMode() {
        return folderPushMode;
    }

    public void setFolderPushMode(FolderMode folderPushMode) {
        this.folderPushMode = folderPushMode;
    }

    public FolderMode getFolderDisplayMode() {
        return folderDisplayMode;
    }

    public DeletePolicy getDeletePolicy() {
        return deletePolicy;
    }

    public void setDeletePolicy(DeletePolicy deletePolicy) {
        this.deletePolicy = deletePolicy;
    }

    public boolean isSyncRemoteDeletions() {
        return syncRemoteDeletions;
    }

    public void setSyncRemoteDeletions(boolean syncRemoteDeletions) {
        this.syncRemoteDeletions = syncRemoteDeletions;
    }

    public void setSubscribedFoldersOnly(boolean subscribedFoldersOnly) {
        this.subscribedFoldersOnly = subscribedFoldersOnly;
    }

    public void setCompression(NetworkType networkType, boolean useCompression) {
        // Storing again for the same network replaces the earlier choice.
        compression.put(networkType, useCompression);
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * An account can be opened once its settings have been checked.
     */
    public boolean isAvailable(Context context) {
        // Depends on the valid flag alone; the context is not read.
        return valid;
    }

    public SortType getSortType() {
        return sortType;
    }

    /**
     * Dates sort newest first unless set otherwise; the other keys ascend.
     */
    public boolean isSortAscending(SortType sortType) {
        // Example: with no stored entry, SORT_DATE and SORT_ARRIVAL give false (descending) and
        // SORT_SUBJECT gives true; a stored entry for any key overrides this.
        Boolean ascending = sortAscending.get(sortType);
        if (ascending == null) {
            return sortType != SortType.SORT_DATE && sortType != SortType.SORT_ARRIVAL;
        }
        return ascending;
    }

    public int getRemoteSearchNumResults() {
        return remoteSearchNumResults;
    }

    public QuoteStyle getQuoteStyle() {
        return quoteStyle;
    }

    public boolean isMessageReadReceiptAlways() {
        return messageReadReceiptAlways;
    }

    public boolean isSignatureBeforeQuotedText() {
        return signatureBeforeQuotedText;
    }

    public boolean isReplyAfterQuote() {
        return replyAfterQuote;
    }

    /**
     * The identities the account sends as; the first is made from its name and address.
     */
    public Identity getIdentity(int index) {
        // The first call on an empty list copies name, email and description as they are then;
        // later changes to those fields do not reach the seeded identity. An index past the end
        // throws IndexOutOfBoundsException, so getIdentity(1) fails while only the seeded identity
        // exists.
        if (identities.isEmpty()) {
            Identity identity = new Identity();
            identity.setName(name);
            identity.setEmail(email);
            identity.setDescription(description);
            identities.add(identity);
        }
        return identities.get(index);
    }

    public boolean isAnIdentity(Address address) {
        if (address == null || address.getAddress() == null) {
            return false;
        }
        // Case is ignored; equalsIgnoreCase(null) is false, so an unset email or realEmail never
        // matches.
        if (address.getAddress().equalsIgnoreCase(email) || address.getAddress().equalsIgnoreCase(realEmail)) {
            return true;
        }
        // Only identities already in the list count; this loop does not seed it, so before any
        // getIdentity call only the account's own addresses match.
        for (Identity identity : identities) {
            if (address.getAddress().equalsIgnoreCase(identity.getEmail())) {
                return true;
            }
        }
        return false;
    }

    public boolean isAnIdentity(Address[] addresses) {
        if (addresses == null) {
            return false;
        }
        // Stops at the first match; an empty array gives false.
        for (Address address : addresses) {
            if (isAnIdentity(address)) {
                return true;
            }
        }
        return false;
    }

    public void addExtra(String key, String value) {
        // A put with an existing key replaces its value.
        extras.put(key, value);
    }

    public String getExtra(String key) {
        return extras.get(key);
    }

    /**
     * The mail config the account was made with, as JSON (the extra "extra_config"); null when none.
     */
    public String getExtra() {
        return extras.get("extra_config");
    }

    /**
     * Keeps a server certificate that the user accepted for the given direction.
     */
    public void addCertificate(AccountSetupCheckSettings.CheckDirection direction, X509Certificate certificate)
            throws CertificateException {
        try {
            // getEncoded yields the certificate's DER bytes and NO_WRAP keeps the Base64 on one
            // line.
            certificates.put(direction.name(), Base64.encodeToString(certificate.getEncoded(), Base64.NO_WRAP));
        } catch (CertificateEncodingException e) {
            // The encoding failure is rethrown as its superclass type, the one this method
            // declares.
            throw new CertificateException(e);
        }
    }

    public LocalStore getLocalStore() throws MessagingException {
        // Looked up on every call from this account and MailSDK's context, so MailSDK.initialize
        // must have run or the context passed is null.
        return LocalStore.getInstance(this, MailSDK.getContext());
    }

    public Store getRemoteStore() throws MessagingException {
        return RemoteStore.getInstance(MailSDK.getContext(), this);
    }

    public void save(AccountManager accountManager) {
        // AccountManager.saveAccount puts this object under its uuid and writes all accounts to
        // preferences.
        accountManager.saveAccount(this);
    }

    @Override
    public boolean equals(Object o) {
        // Two instances with the same uuid are equal even when every setting differs.
        return o instanceof Account && ((Account) o).uuid.equals(uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        // Falls back to email when there is no description; with both unset it returns null.
        return description == null ? email : description;
    }
}
