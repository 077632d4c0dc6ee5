/*
 * Identifies one message by account uuid, folder name and uid, plus a flag, a string and a number
 * carried along, and turns all of it into a single string and back. toIdentity writes a version
 * marker followed by six colon-separated fields, with every string field URL-safe base64 encoded.
 * parse accepts exactly that shape and returns null for anything else. Equality and hashing use
 * only the account, folder and uid.
 */
package com.drarezo.mail.activity;

import android.util.Base64;

import com.melletix.k9.mail.Flag;

import java.nio.charset.StandardCharsets;

/**
 * Names one message: account, folder and uid. senderAddress is the server's id of the message
 * it stands for (a draft's original), accountNumber the server's send type.
 */
public class MessageReference {
    private static final String IDENTITY_VERSION = "!";
    private static final String SEPARATOR = ":";

    private final String accountUuid;
    private final String folderName;
    private final String uid;
    private final Flag flag;
    private final String senderAddress;
    private final int accountNumber;

    public MessageReference(String accountUuid, String folderName, String uid, Flag flag) {
        this(accountUuid, folderName, uid, flag, null, 0);
    }

    public MessageReference(String accountUuid, String folderName, String uid, Flag flag,
                            String senderAddress, int accountNumber) {
        this.accountUuid = accountUuid;
        this.folderName = folderName;
        this.uid = uid;
        this.flag = flag;
        this.senderAddress = senderAddress;
        this.accountNumber = accountNumber;
    }

    public String getAccountUuid() {
        return accountUuid;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getUid() {
        return uid;
    }

    public Flag getFlag() {
        return flag;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public int getAccountNumber() {
        return accountNumber;
    }

    /**
     * One string that parse() reads back; each field is base64 encoded, as folder names and uids
     * may hold any character.
     */
    public String toIdentity() {
        // URL-safe base64 uses no colon, so SEPARATOR cannot occur inside a field. For example,
        // account "a", folder "INBOX", uid "7", no flag, no sender and number 0 give
        // "!:YQ==:SU5CT1g=:Nw==:::0".
        return IDENTITY_VERSION + SEPARATOR + encode(accountUuid) + SEPARATOR + encode(folderName) + SEPARATOR
                + encode(uid) + SEPARATOR + (flag == null ? "" : flag.name()) + SEPARATOR + encode(senderAddress)
                + SEPARATOR + accountNumber;
    }

    public static MessageReference parse(String identity) {
        if (identity == null || !identity.startsWith(IDENTITY_VERSION + SEPARATOR)) {
            return null;
        }
        // The limit -1 keeps empty fields, so the example splits into 7 parts with two empty ones.
        // A wrong part count returns null, while an unknown flag name, bad base64 or a non-numeric
        // last field throws.
        String[] parts = identity.split(SEPARATOR, -1);
        if (parts.length != 7) {
            return null;
        }
        Flag flag = parts[4].isEmpty() ? null : Flag.valueOf(parts[4]);
        return new MessageReference(decode(parts[1]), decode(parts[2]), decode(parts[3]), flag, decode(parts[5]),
                Integer.parseInt(parts[6]));
    }

    private static String encode(String s) {
        return s == null ? "" : Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * An empty field stands for null, so an empty string written by encode also reads back as
     * null.
     */
    private static String decode(String s) {
        return s.isEmpty() ? null : new String(Base64.decode(s, Base64.NO_WRAP | Base64.URL_SAFE), StandardCharsets.UTF_8);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MessageReference)) {
            return false;
        }
        MessageReference other = (MessageReference) o;
        return equal(accountUuid, other.accountUuid) && equal(folderName, other.folderName) && equal(uid, other.uid);
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal references hash alike; a null field
        // enters the hash as the text null.
        return (accountUuid + SEPARATOR + folderName + SEPARATOR + uid).hashCode();
    }
}
