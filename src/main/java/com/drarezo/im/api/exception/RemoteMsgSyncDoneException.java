package com.drarezo.im.api.exception;

/**
 * Ends a roaming message sync: the server has no more pages.
 */
public class RemoteMsgSyncDoneException extends Exception {
    public RemoteMsgSyncDoneException(String message) {
        super(message);
    }
}
