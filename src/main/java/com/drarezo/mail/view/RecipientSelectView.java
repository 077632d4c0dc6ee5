package com.drarezo.mail.view;

import com.melletix.k9.mail.Address;

/**
 * Recipients as the compose screen holds them.
 */
public class RecipientSelectView {

    public static class Recipient {
        public final Address address;

        public Recipient(Address address) {
            this.address = address;
        }
    }
}
