/*
 * Abstract sender of messages with open, send and close steps. getInstance builds only an Exchange
 * transport, over the remote store for the same config, and throws for any other transport URI.
 * Transport URIs are encoded and decoded exactly as store URIs are.
 */
package com.melletix.k9.mail;

import android.content.Context;

import com.melletix.k9.mail.store.RemoteStore;
import com.melletix.k9.mail.store.StoreConfig;
import com.melletix.k9.mail.store.exchange.ExchangeTransport;

/**
 * Sends messages. Exchange accounts send through their store.
 */
public abstract class Transport {

    public static synchronized Transport getInstance(Context context, StoreConfig storeConfig) throws MessagingException {
        String uri = storeConfig.getTransportUri();
        // A null URI, or one that does not start with "exchange", falls through to the exception,
        // whose message then shows the URI (or the word null).
        if (uri != null && uri.startsWith("exchange")) {
            return new ExchangeTransport(RemoteStore.getInstance(context, storeConfig));
        }
        throw new MessagingException("Unable to locate an applicable Transport for " + uri);
    }

    public static String createTransportUri(ServerSettings server) {
        return RemoteStore.createStoreUri(server);
    }

    public static ServerSettings decodeTransportUri(String uri) {
        return RemoteStore.decodeStoreUri(uri);
    }

    public abstract void open() throws MessagingException;

    public abstract void sendMessage(Message message) throws MessagingException;

    public abstract void close();
}
