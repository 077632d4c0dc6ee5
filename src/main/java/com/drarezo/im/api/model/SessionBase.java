package com.drarezo.im.api.model;

/**
 * Marks what the session list shows as one row.
 */
public interface SessionBase {
}
