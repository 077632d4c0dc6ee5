/*
 * Works out who a reply goes to. getReplyAddresses picks the primary targets from Reply-To,
 * List-Post or From, and falls back to the original To list when those belong to the account.
 * collectRecipients starts from those targets, adds the sender to the To side and the original To
 * and Cc addresses to the Cc side, and drops the account's own address, its identities and
 * duplicates. Both methods return Recipients, a pair of address arrays.
 */
package app.mail.compose;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.internet.ListHeaders;
import com.melletix.k9.mail.store.exchange.model.ExAddress;
import com.drarezo.mail.Account;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.mailstore.LocalMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 *
 *@description:回复邮件时候获取回复的人员
 */

public class ReplyRecipients {
    public Recipients collectRecipients(Message message,  Account account) {
        Recipients recipients = getReplyAddresses(message, account);

        // The set tracks every address already placed in either list, so by Address equality an
        // address is added at most once across To and Cc.
        HashSet<Address> uniqueAddresses = new HashSet<>(Arrays.asList(recipients.to));
        ArrayList<Address> replyToAddresses = new ArrayList<>(Arrays.asList(recipients.to));
        ArrayList<Address> ccAddresses = new ArrayList<>();
        // A mailbox address is read only from a LocalMessage; for any other message type the
        // display-name step below never runs.
        ExAddress loggedInUserAddress = null;
        if (message instanceof LocalMessage) {
            LocalMessage localMessage = (LocalMessage) message;
            loggedInUserAddress = localMessage.getMailAddress();
        }
        for (Address address : message.getFrom()) {
            // Skips the account's own email and any address whose text contains MailSDK's local
            // part of it; this is a substring test, so it rejects more than an exact match would.
            if (address != null && !TextUtils.equals(address.getAddress(), account.getEmail()) && !address.getAddress().contains(MailSDK.getLocalPart(account.getEmail()))) {
                if (!uniqueAddresses.contains(address) && !account.isAnIdentity(address)) {
                    replyToAddresses.add(address);
                    uniqueAddresses.add(address);
                }

                // When the address equals the stored mailbox address and that has a non-empty
                // display name, the message's own Address object is given that name, so the change
                // is visible wherever that object is used.
                if (loggedInUserAddress != null && TextUtils.equals(loggedInUserAddress.getMail(), address.getAddress()) && !TextUtils.isEmpty(loggedInUserAddress.getDisplayName())) {
                    address.setPersonal(loggedInUserAddress.getDisplayName());
                }
            }
        }

        // Addresses from the original To, and then Cc, go to the Cc side of the reply, after the
        // sender, under the same filters.
        for (Address address : message.getRecipients(Message.RecipientType.TO)) {
            if (address != null && !TextUtils.equals(address.getAddress(), account.getEmail())  && !address.getAddress().contains(MailSDK.getLocalPart(account.getEmail()))) {
                if (!uniqueAddresses.contains(address) && !account.isAnIdentity(address)) {
                    ccAddresses.add(address);
                    uniqueAddresses.add(address);
                }

                if (loggedInUserAddress != null && TextUtils.equals(loggedInUserAddress.getMail(), address.getAddress()) && !TextUtils.isEmpty(loggedInUserAddress.getDisplayName())) {
                    address.setPersonal(loggedInUserAddress.getDisplayName());
                }
            }
        }

        for (Address address : message.getRecipients(Message.RecipientType.CC)) {
            if (address != null && !TextUtils.equals(address.getAddress(), account.getEmail())  && !address.getAddress().contains(MailSDK.getLocalPart(account.getEmail()))) {
                if (!uniqueAddresses.contains(address) && !account.isAnIdentity(address)) {
                    ccAddresses.add(address);
                    uniqueAddresses.add(address);
                }

                if (loggedInUserAddress != null && TextUtils.equals(loggedInUserAddress.getMail(), address.getAddress()) && !TextUtils.isEmpty(loggedInUserAddress.getDisplayName())) {
                    address.setPersonal(loggedInUserAddress.getDisplayName());
                }
            }
        }

        return new Recipients(replyToAddresses, ccAddresses);
    }

    public Recipients getReplyAddresses(Message message, Account account) {
        Address[] replyToAddresses = message.getReplyTo();
        Address[] listPostAddresses = ListHeaders.getListPostAddresses(message);

        Address[] replyAddresses;
        // Reply-To wins over List-Post, which wins over From; a source is used only if its array
        // is non-empty.
        if (replyToAddresses.length > 0) {
            replyAddresses = replyToAddresses;
        } else if (listPostAddresses.length > 0) {
            replyAddresses = listPostAddresses;
        } else {
            replyAddresses = message.getFrom();
        }

        // If the chosen addresses are the account's own identities, the reply instead targets the
        // original To recipients.
        if (account.isAnIdentity(replyAddresses)) {
            replyAddresses = message.getRecipients(Message.RecipientType.TO);
        }

        return new Recipients(replyAddresses);
    }

    public static class Recipients {
        public final Address[] to;
        public final Address[] cc;

        @VisibleForTesting
        public Recipients(List<Address> to, List<Address> cc){
            this.to = to.toArray(new Address[] {});
            this.cc = cc.toArray(new Address[] {});
        }

        /**
         * Keeps the given array itself as to, with an empty cc.
         */
        @VisibleForTesting
        public Recipients(Address[] to) {
            this.to = to;
            this.cc = new Address[] {};
        }
    }

}
