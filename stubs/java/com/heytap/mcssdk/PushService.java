/*
 * Stand-in for the OPPO (HeyTap) push SDK's PushService (served by no registry): the service through which the push service hands the app its messages.
 */
package com.heytap.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, b6.a message) {
    }

    public void processMessage(Context context, b6.b message) {
    }

    public void processMessage(Context context, b6.h_2 message) {
    }
}
