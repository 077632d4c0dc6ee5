package com.drarezo.im.api.type;

/**
 * Where data is read from: the cache in memory, the local database, the server, or the database
 * first and then the server.
 */
public enum DataFetchType {
    MEMORY,
    LOCAL,
    REMOTE,
    LOCAL_REMOTE,
}
