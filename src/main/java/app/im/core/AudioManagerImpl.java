package app.im.core;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.AudioManager;

/**
 * Voice recording and playback: the AudioManager that the manager registry holds.
 */
public final class AudioManagerImpl {

    private AudioManagerImpl() {
    }

    public static AudioManager getInstance() {
        return MIMClient.getManager(AudioManager.class);
    }
}
