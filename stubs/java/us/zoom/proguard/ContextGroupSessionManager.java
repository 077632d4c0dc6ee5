/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.proguard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;

/** Follows the screens that show a meeting context session; this stand-in keeps no state. */
public class ContextGroupSessionManager {
    private static final ContextGroupSessionManager INSTANCE = new ContextGroupSessionManager();

    public static ContextGroupSessionManager getInstance() {
        return INSTANCE;
    }

    public void onActivityCreate(Activity activity, ZmContextGroupSessionType type, ContextSession session) {
    }

    public void onActivityDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onActivityStart(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    public void onActivityPause(Activity activity) {
    }

    public void onActivityStop(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }
}
