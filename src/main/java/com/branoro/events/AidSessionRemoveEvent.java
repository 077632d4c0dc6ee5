package com.branoro.events;

/**
 * Posted when an aid session (1 group, 2 service number, 3 MiXin) is removed from the session
 * list; the aid page of that type closes.
 */
public class AidSessionRemoveEvent {
    public AidSessionRemoveEvent(int aidType) {
        this.aidType = aidType;
    }
    public int aidType;

    public int getAidType() {
        return aidType;
    }
}
