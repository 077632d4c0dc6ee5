package com.melletix.k9.mail.store;

/**
 * What a store needs from the account that owns it.
 */
public interface StoreConfig {
    String getStoreUri();

    String getTransportUri();
}
