package com.melletix.k9.mail;

import android.text.TextUtils;

import org.apache.james.mime4j.codec.DecodeMonitor;
import org.apache.james.mime4j.codec.DecoderUtil;
import org.apache.james.mime4j.codec.EncoderUtil;
import org.apache.james.mime4j.dom.address.Mailbox;
import org.apache.james.mime4j.dom.address.MailboxList;
import org.apache.james.mime4j.field.address.DefaultAddressParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One mail address with an optional display name. Two addresses are equal when their address
 * parts match, ignoring case.
 */
public class Address implements Serializable {
    /**
     * pack() and unpack() join the address and the name with ITEM_SEPARATOR, and the addresses
     * with LIST_SEPARATOR, so names may hold commas and quotes.
     */
    private static final String ITEM_SEPARATOR = "\u0001";
    private static final String LIST_SEPARATOR = "\u0002";

    private String mAddress;
    private String mPersonal;

    public Address(String address) {
        this(address, null);
    }

    public Address(String address, String personal) {
        this.mAddress = address;
        this.mPersonal = TextUtils.isEmpty(personal) ? null : personal.trim();
    }

    public String getAddress() {
        return mAddress;
    }

    public String getPersonal() {
        return mPersonal;
    }

    public void setPersonal(String personal) {
        this.mPersonal = TextUtils.isEmpty(personal) ? null : personal.trim();
    }

    /**
     * Parses an RFC 822 address list, decoding encoded words in the names. Unparsable input gives
     * an empty array.
     */
    public static Address[] parse(String addressList) {
        if (TextUtils.isEmpty(addressList)) {
            return new Address[0];
        }
        List<Address> addresses = new ArrayList<>();
        try {
            MailboxList mailboxes = DefaultAddressParser.DEFAULT.parseAddressList(addressList).flatten();
            for (Mailbox mailbox : mailboxes) {
                String name = mailbox.getName();
                if (name != null) {
                    name = DecoderUtil.decodeEncodedWords(name, DecodeMonitor.SILENT);
                }
                addresses.add(new Address(mailbox.getAddress(), name));
            }
        } catch (Exception e) {
            return new Address[0];
        }
        return addresses.toArray(new Address[0]);
    }

    /**
     * Header form of the list: names are MIME-encoded where needed.
     */
    public static String toEncodedString(Address[] addresses) {
        if (addresses == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Address address : addresses) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(address.toEncodedString());
        }
        return sb.toString();
    }

    public String toEncodedString() {
        if (mPersonal == null) {
            return mAddress;
        }
        return EncoderUtil.encodeAddressDisplayName(mPersonal) + " <" + mAddress + ">";
    }

    /**
     * Readable form of the list, e.g. "Ann <ann@example.com>, bob@example.com".
     */
    public static String toString(Address[] addresses) {
        if (addresses == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Address address : addresses) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(address.toString());
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        if (mPersonal == null) {
            return mAddress;
        }
        return mPersonal + " <" + mAddress + ">";
    }

    /**
     * Storage form of the list for the local database; unpack() reverses it.
     */
    public static String pack(Address[] addresses) {
        if (addresses == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Address address : addresses) {
            if (sb.length() > 0) {
                sb.append(LIST_SEPARATOR);
            }
            sb.append(address.mAddress == null ? "" : address.mAddress);
            if (address.mPersonal != null) {
                sb.append(ITEM_SEPARATOR).append(address.mPersonal);
            }
        }
        return sb.toString();
    }

    public static Address[] unpack(String packed) {
        if (TextUtils.isEmpty(packed)) {
            return new Address[0];
        }
        String[] items = packed.split(LIST_SEPARATOR);
        Address[] addresses = new Address[items.length];
        for (int i = 0; i < items.length; i++) {
            String[] parts = items[i].split(ITEM_SEPARATOR, 2);
            addresses[i] = new Address(parts[0], parts.length > 1 ? parts[1] : null);
        }
        return addresses;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Address)) {
            return false;
        }
        String other = ((Address) o).mAddress;
        return mAddress == null ? other == null : mAddress.equalsIgnoreCase(other);
    }

    @Override
    public int hashCode() {
        return mAddress == null ? 0 : mAddress.toLowerCase(Locale.ROOT).hashCode();
    }
}
