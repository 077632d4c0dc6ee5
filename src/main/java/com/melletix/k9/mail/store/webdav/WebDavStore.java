package com.melletix.k9.mail.store.webdav;

import com.melletix.k9.mail.store.RemoteStore;
import com.melletix.k9.mail.store.StoreConfig;

/**
 * The WebDAV kind of store. The account screens tell it apart from the others; this app makes
 * none, as RemoteStore.getInstance opens Exchange stores only.
 */
public abstract class WebDavStore extends RemoteStore {
    public WebDavStore(StoreConfig storeConfig) {
        super(storeConfig, null);
    }
}
