/*
 * Adds an install event to the app lifecycle callbacks.
 */
package com.drarezo.mop.internal;

import com.drarezo.lifecycle.AppLifecycleCallbacks;

public interface MopAppCallbacks extends AppLifecycleCallbacks {
    void onInstall();
}
