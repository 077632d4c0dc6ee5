/*
 * Serializable holder naming the items to mark and the read and flag values to apply to all of
 * them.
 */
package com.melletix.k9.mail.store.exchange.request;

import java.io.Serializable;

public class MarkMessagesReadOrFlaggedRequest implements Serializable {
    /**
     * The setter stores the array as passed, without copying.
     */
    private String[] itemIds;
    /**
     * Boxed fields that start out null; the setters only accept primitive ints.
     */
    private Integer isRead;
    private Integer flag;

    public int getFlag() {
        return flag;
    }

    public int getIsRead() {
        return isRead;
    }

    public String[] getItemIds() {
        return itemIds;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setItemIds(String[] itemIds) {
        this.itemIds = itemIds;
    }
}
