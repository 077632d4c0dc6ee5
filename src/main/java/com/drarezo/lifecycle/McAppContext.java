package com.drarezo.lifecycle;

import androidx.annotation.NonNull;

/**
 * The application as its screens and services see it: whether it is in the background, and
 * callbacks for its foreground, background and start-up.
 */
public interface McAppContext {

    boolean isAppBackground();

    void registerMcAppCallbacks(@NonNull AppLifecycleCallbacks callbacks);

    void unregisterMcAppCallbacks(@NonNull AppLifecycleCallbacks callbacks);
}
