/*
 * Callbacks around fetching messages: one before each message, named by its uid, and one after it
 * with the message, each given its position out of the total.
 */
package com.melletix.k9.mail;

public interface MessageRetrievalListener<T extends Message> {
    void messageStarted(String uid, int number, int ofTotal);

    void messageFinished(T message, int number, int ofTotal);
}
