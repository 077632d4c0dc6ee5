package com.drarezo.imfile.type;

/**
 * The direction of a transfer.
 */
public enum TranMethod {
    UPLOAD, DOWNLOAD
}
