package com.branoro.transfer;

/**
 * Where a transfer stands, as the listeners of a TransferRequest see it: the local file, the bytes
 * done of the total, their ratio, and the protocol's own state object.
 */
public interface TransferStateInfo {
    String getFilePath();

    long getOffset();

    long getTotalSize();

    float getProcess();

    Object getOrgStateInfo();
}
