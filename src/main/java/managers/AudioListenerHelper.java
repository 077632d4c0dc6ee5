package managers;

import com.drarezo.im.api.manager.AudioManager;

/**
 * The default pause callback of {@link AudioManager.OnAudioListener} as a static call, for a
 * listener that hands it on to the default: a listener that needs nothing on its screen's pause
 * does nothing.
 */
public final class AudioListenerHelper {

    private AudioListenerHelper() {
    }

    public static void onActivityPause(AudioManager.OnAudioListener listener) {
    }
}
