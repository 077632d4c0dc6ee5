package com.melletix.k9.mail.store.exchange;

import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.Transport;

import java.util.Collections;

/**
 * Sends through the Exchange store: a message appended to its send folder is sent by the server.
 */
public class ExchangeTransport extends Transport {
    private final ExchangeStore store;

    public ExchangeTransport(Store store) {
        this.store = (ExchangeStore) store;
    }

    @Override
    public void open() throws MessagingException {
        store.getHttpClient();
    }

    @Override
    public void sendMessage(Message message) throws MessagingException {
        store.getSendSpoolFolder().appendMessages(Collections.singletonList(message));
    }

    @Override
    public void close() {
    }
}
