package com.drarezo.im.api.manager;

/**
 * Hands out the sequence numbers (sq) that match IM requests to their answers.
 */
public interface SqManager {

    int generateSq();
}
