package com.drarezo.im.api.type;

/**
 * Where data is read from: the local database, the server, or the database first and then the
 * server.
 */
public enum DataFetchType {
    LOCAL,
    REMOTE,
    LOCAL_REMOTE,
}
