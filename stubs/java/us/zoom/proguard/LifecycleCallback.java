/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.proguard;

import android.app.Activity;
import android.os.Bundle;

/** Told of each screen lifecycle step; firstCall is true the first time a step runs for a screen. */
public interface LifecycleCallback {
    void onActivityCreated(Activity activity, Bundle savedInstanceState, boolean firstCall);

    void onActivityStarted(Activity activity, boolean firstCall);

    void onActivityResumed(Activity activity, boolean firstCall);

    void onActivityPaused(Activity activity, boolean firstCall);

    void onActivityStopped(Activity activity, boolean firstCall);

    void onActivityDestroyed(Activity activity);

    void onActivityForeground(Activity activity);

    void onActivityBackground();
}
