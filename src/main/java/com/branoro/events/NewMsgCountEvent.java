/*
 * A plain, non-parcelable holder for one new-message count, given at construction and changeable
 * later.
 */
package com.branoro.events;

public class NewMsgCountEvent {
    public NewMsgCountEvent(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }
    public int newMsgCount;
    
    public int getNewMsgCount() {
        return newMsgCount;
    }
    
    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }
}
