/*
 * Plays the call tones through a process-wide singleton, choosing sound, vibration, both or
 * nothing from the device ringer mode. Each play rebuilds a one-stream SoundPool after stopping
 * the previous one, loads the tone asynchronously and starts it from the load callback. A ringer
 * mode broadcast receiver, registered on each play and unregistered by stop, replays the last
 * requested tone type, so a mode change switches the output mid-ring. Looping sounds and vibration
 * repeat until stop is called.
 */
package com.drarezo.meeting.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;

import androidx.annotation.NonNull;

import com.goertek.im.R;

public class CommonSoundPlayer {

    public enum RingerTypeEnum {
        CONNECTING, NO_RESPONSE, RING
    }

    private static CommonSoundPlayer sInstance;
    private Context context;
    private SoundPool soundPool;
    private int soundId;
    private int streamId;
    private boolean loop;
    private Vibrator vib;
    /**
     * Vibration pattern in milliseconds, alternating off and on; play repeats it from index 0
     * until it is cancelled.
     */
    private long[] vibOption = new long[]{1000, 1000, 1000, 1000};
    private RingModeChangeReceiver ringModeChangeReceiver;
    /**
     * Ringer mode seen at the last init or change; the receiver replays only when the current mode
     * differs from it.
     */
    private int ringMode;
    private boolean isRingModeRegister;
    private AudioManager audioManager;
    private RingerTypeEnum ringerTypeEnum;
    /**
     * Last vibration choice passed to play(type, canVib); play(int) and the receiver's replay
     * reuse it.
     */
    private boolean canVib = false;

    private CommonSoundPlayer(Context context) {
        this.context = context;
    }

    /**
     * Calling stop first releases any current pool, cancels vibration and unregisters the
     * receiver, so the pool is always rebuilt and the receiver is never registered twice. A
     * maximum of one stream means only one tone sounds at a time.
     */
    private void initSoundPool() {
        stop();
        if (soundPool == null) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            AudioAttributes.Builder audioBuilder = new AudioAttributes.Builder();
            audioBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(audioBuilder.build());
            soundPool = builder.build();
            soundPool.setOnLoadCompleteListener(onLoadCompleteListener);
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            ringMode = audioManager.getRingerMode();
        }
        if (vib == null) {
            vib = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE);
        }
        registerVolumeReceiver(true);
    }

    /**
     * Lazy double-checked singleton holding the application context, so the instance does not keep
     * an activity alive.
     */
    public static CommonSoundPlayer instance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (CommonSoundPlayer.class) {
                if (sInstance == null) {
                    sInstance = new CommonSoundPlayer(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public SoundPool.OnLoadCompleteListener onLoadCompleteListener = new SoundPool.OnLoadCompleteListener() {

        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            Log.d("SoundPlayer", "=====onLoadCompleteListener=======soundId:" + soundId + "===status:" + status
                    + "======audioManager.getRingerMode():" + audioManager.getRingerMode());
            // Plays only for the current pool and a successful load (status 0), and reads the
            // ringer mode again because it may have changed while loading. A loop value of -1
            // repeats forever and 0 plays once.
            if (soundPool == CommonSoundPlayer.this.soundPool && sampleId != 0 && status == 0) {
                int mode = audioManager.getRingerMode();
                if (mode != AudioManager.RINGER_MODE_VIBRATE && mode != AudioManager.RINGER_MODE_SILENT) {
                    streamId = soundPool.play(sampleId, 1, 1, 999, loop ? -1 : 0, 1);
                }
            }
        }
    };

    private void registerVolumeReceiver(boolean isRegister) {
        if (ringModeChangeReceiver == null) {
            ringModeChangeReceiver = new RingModeChangeReceiver();
        }
        if (isRegister) {
            isRingModeRegister = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
            context.registerReceiver(ringModeChangeReceiver, filter);
        } else {
            context.unregisterReceiver(ringModeChangeReceiver);
            isRingModeRegister = false;
        }
    }

    public class RingModeChangeReceiver extends BroadcastReceiver {

        private RingModeChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("SoundPlayer", "=====注册监听器:" + audioManager.getRingerMode());
            if (ringMode != -1 && ringMode != audioManager.getRingerMode()) {
                if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                    ringMode = audioManager.getRingerMode();
                    Log.d("SoundPlayer", "=====注册监听器，重新Play");
                    play(ringerTypeEnum, canVib);
                }
            }
        }
    }

    /**
     * Maps the type to a tone: NO_RESPONSE plays common_no_response once, while CONNECTING and
     * RING loop common_ring. A resId of 0 means nothing is played.
     */
    public synchronized void play(RingerTypeEnum type, boolean canVib) {
        this.ringerTypeEnum = type;
        this.canVib = canVib;
        int resId = R.raw.common_ring;
        switch (type) {
            case NO_RESPONSE:
                resId = R.raw.common_no_response;
                loop = false;
                break;
            case CONNECTING:
                loop = true;
                break;
            case RING:
                loop = true;
                break;
            default:
                resId = 0;
        }
        if (resId != 0) {
            play(resId);
        }
    }

    /**
     * Stops and unloads the tone, releases the pool, cancels vibration and unregisters the ringer
     * receiver. Each step runs only if its resource exists, so a repeated call does nothing more.
     */
    @SuppressLint("MissingPermission")
    public void stop() {
        if (soundPool != null) {
            if (streamId != 0) {
                soundPool.stop(streamId);
                streamId = 0;
            }
            if (soundId != 0) {
                soundPool.unload(soundId);
                soundId = 0;
            }
            soundPool.release();
            soundPool = null;
        }

        if (vib != null) {
            vib.cancel();
            vib = null;
        }
        if (isRingModeRegister) {
            registerVolumeReceiver(false);
        }
    }

    /**
     * Rebuilds the pool, then acts on the ringer mode: silent plays nothing, vibrate only vibrates
     * when allowed, normal loads the sound and may vibrate, and any other mode loads the sound
     * only. Loading returns at once, and playback starts in onLoadCompleteListener.
     */
    @SuppressLint("MissingPermission")
    public void play(int resid) {
        initSoundPool();
        int mode = audioManager.getRingerMode();
        switch (mode) {
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (canVib) {
                    vib.vibrate(vibOption, 0);
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                soundId = soundPool.load(context, resid, 1);
                if (canVib) {
                    vib.vibrate(vibOption, 0);
                }
                break;
            default:
                soundId = soundPool.load(context, resid, 1);
                break;
        }
    }
}
