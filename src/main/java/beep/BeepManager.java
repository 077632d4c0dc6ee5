/*
 * Plays a short beep and a vibration after a scan. The constructor calls updatePrefs, which reads
 * the ringer mode and builds the tone generator; playBeepSoundAndVibrate uses that generator, and
 * close releases it so that a later updatePrefs builds a new one. All three methods synchronize on
 * the instance, so a release cannot overlap a beep.
 */
package beep;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * The beep and short vibration when a scan finds a code; silent while the phone's ringer is not
 * in normal mode.
 */
public final class BeepManager {
    private static final long VIBRATE_MILLIS = 200L;
    private final Activity activity;
    private ToneGenerator tone;
    private boolean playBeep;

    public BeepManager(Activity activity) {
        this.activity = activity;
        updatePrefs();
    }

    public synchronized void updatePrefs() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // A missing AudioManager counts the same as a ringer that is not in normal mode: no beep.
        playBeep = audio != null && audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        // Once made, the generator is kept even when a later call turns the beep off; it is only
        // rebuilt after close has cleared it.
        if (playBeep && tone == null) {
            tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (playBeep && tone != null) {
            tone.startTone(ToneGenerator.TONE_PROP_BEEP);
        }
        // The vibration does not depend on the ringer check, so a silent phone still vibrates
        // whenever the Vibrator service exists.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_MILLIS);
        }
    }

    public synchronized void close() {
        if (tone != null) {
            tone.release();
            tone = null;
        }
    }
}
