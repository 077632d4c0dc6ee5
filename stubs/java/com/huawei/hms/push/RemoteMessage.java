/*
 * Stand-in for the HMS push SDK's RemoteMessage (served by no registry): a data message that the
 * phone's push service hands to the app.
 */
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
