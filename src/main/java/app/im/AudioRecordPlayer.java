/*
 * Records microphone audio to AMR files in the record folder and plays audio files through one
 * MediaPlayer at a time, switching output between earpiece and loudspeaker. Recording runs
 * ready(), then start(), then stop() (or the max-duration callback), and ready() must run again
 * before the next start(). Playback runs play(path...), the prepared callback, an optional seek,
 * then startPlayer(), while pause(), play() and close() share player, playActive, pausePosition
 * and playingFile. A handler reposts progressTask every 250 ms while playing, and both the single
 * playListener and the listeners list hear mode and playback events.
 */
package app.im;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.AudioManager;
import com.drarezo.imfile.FileSDK;
import com.drarezo.log.MLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.im.core.Logger;

/**
 * 录音和播放管理
 */
public class AudioRecordPlayer implements AudioManager {
    public MediaRecorder recorder;
    public MediaPlayer player;
    public boolean recording = false;
    /**
     * Set by play() and the prepared callback and cleared by pause() and close(); isPlaying()
     * reports true while it is set, even if the player is not running yet.
     */
    public boolean playActive = false;
    public boolean speakerOn = false;
    /**
     * Millisecond offset that play() seeks to before resuming; pause() fills it and play() resets
     * it to 0.
     */
    public int pausePosition;
    public String fileName;
    /**
     * Uses the looper of the thread that builds this object, so playTask and progressTask run
     * there.
     */
    public final Handler handler = new Handler();
    public final Runnable playTask = this::play;
    public OnAudioPlayListener playListener;
    public android.media.AudioManager systemAudioManager;
    public String playingFile;

    public final ArrayList<OnAudioListener> listeners = new ArrayList<>();

    public AudioRecordPlayer() {
        systemAudioManager = (android.media.AudioManager) MIMClient.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Pauses first so pausePosition is saved, reroutes to the earpiece at full voice-call volume,
     * then posts playTask to resume from that position on a later handler turn; removing pending
     * callbacks first keeps an earlier queued resume from running twice.
     */
    @Override
    public void changeToReceiver() {
        speakerOn = false;
        handler.removeCallbacks(playTask);
        pause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            systemAudioManager.setMode(android.media.AudioManager.MODE_IN_COMMUNICATION);
        } else {
            systemAudioManager.setMode(android.media.AudioManager.MODE_IN_CALL);
        }
        systemAudioManager.setStreamVolume(android.media.AudioManager.STREAM_VOICE_CALL, systemAudioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_VOICE_CALL), 0);
        systemAudioManager.setSpeakerphoneOn(false);
        handler.post(playTask);

        if (playListener != null) {
            playListener.onChangeMode();
        }
        for (OnAudioListener listener : listeners) {
            listener.onChangeMode();
        }
    }

    /**
     * Returns the raw system mode; the log calls communication mode receiver and any other mode
     * speaker, and -1 means no audio service.
     */
    @Override
    public int getPlayMode() {
        if (systemAudioManager != null) {
            int mode = systemAudioManager.getMode();
            MLog.i("McAudioView2 getPlayMode:" + (mode == android.media.AudioManager.MODE_IN_COMMUNICATION ? "听筒" : "扬声器")
                    + "(" + mode + ")");
            return mode;
        }
        return -1;
    }

    /**
     * Unlike changeToReceiver it resumes without pausing first; play() only acts when a player
     * exists and is not running or playActive is false.
     */
    @Override
    public void changeToSpeaker() {
        speakerOn = true;
        systemAudioManager.setMode(android.media.AudioManager.MODE_IN_COMMUNICATION);
        systemAudioManager.setStreamVolume(android.media.AudioManager.STREAM_SYSTEM, systemAudioManager.getStreamVolume(android.media.AudioManager.STREAM_SYSTEM), 0);
        systemAudioManager.setSpeakerphoneOn(true);
        handler.removeCallbacks(playTask);
        MLog.i("McAudioView2 切换到扬声器");
        play();

        if (playListener != null) {
            playListener.onChangeMode();
        }
        for (OnAudioListener listener : listeners) {
            listener.onChangeMode();
        }
    }

    @Override
    public void changeToHeadset() {
        if (systemAudioManager != null) {
            systemAudioManager.setSpeakerphoneOn(false);
        }
    }

    @Override
    public void addOnAudioModeChangeListener(@NonNull OnAudioListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeOnAudioModeChangeListener(@NonNull OnAudioListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean isSpeakerOn() {
        return speakerOn;
    }

    /**
     * ran1 is 10 to 99 and is added to the millisecond time, not appended: time 5000 with ran1 42
     * gives "5042".
     */
    public final String generateFileName() {
        int ran1 = (int) (Math.random() * 90 + 10);
        long time = System.currentTimeMillis();
        return String.valueOf(time + ran1);
    }

    /**
     * Get the folder where recorded audio files are stored
     */
    public String getRecordDir() {
        return FileSDK.getOption().getAudioRecordDir();
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    /**
     * Must run before start(), and again after each stop() because stop() nulls the recorder.
     * MediaRecorder needs the source set before the format and the encoder after it; maxDuration
     * is in seconds and becomes milliseconds, so 60 gives 60000.
     */
    @Override
    public void ready(int maxDuration /*s*/) {
        recording = false;
        File path = new File(getRecordDir());
        if (!path.exists()) {
            // mkdir creates only the last folder, not missing parents.
            path.mkdir();
        }
        fileName = generateFileName();

        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setOutputFile(getRecordDir() + "/" + fileName + ".amr");
        recorder.setMaxDuration(maxDuration * 1000);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioSamplingRate(8000);
        recorder.setOnInfoListener((recorder, what, extra) -> {
            onRecorderInfo(recorder, what, extra);
        });
    }

    /**
     * Reaching the limit set in ready() ends and releases the recording just as a manual stop()
     * would.
     */
    private void onRecorderInfo(MediaRecorder recorder, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            stop();
        }
    }

    /**
     * Removes the file named by the current fileName and clears the flag but leaves the recorder
     * itself alone.
     */
    @Override
    public void deleteOldFile() {
        File file = new File(getRecordDir() + "/" + fileName + ".amr");
        if (file.exists()) {
            file.delete();
        }
        recording = false;
    }

    @Override
    public double getAmplitude() {
        if (!recording) {
            return 0;
        }
        // MediaRecorder reports the peak since the previous call, so polling gives the level for
        // each interval.
        return (recorder.getMaxAmplitude());
    }

    @Override
    public String getAudioFilePath() {
        return (getRecordDir() + "/" + fileName + ".amr");
    }

    /**
     * A second call while recording does nothing; prepare() and start() errors reach the caller
     * with recording still false.
     */
    @Override
    public void start() throws Exception {
        if (!recording) {
            recorder.prepare();
            recorder.start();
            recording = true;
        }
    }

    @Override
    public void stop() {
        // If stop() throws, the recorder is still released and recording is cleared.
        if (recording && recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                recorder.release();
                recorder = null;
                recording = false;
            }
        }
    }

    @Override
    public void play(String filePath) {
        play(filePath, null);
    }

    @Override
    public void play(String filePath, int seekTo) {
        play(filePath, seekTo, null);
    }

    /**
     * Returns silently for an empty or missing path. Any earlier player is released, so only one
     * file plays at a time.
     */
    @Override
    public void play(final String filePath, int seekTo, OnMediaPreparedListener preparedListener) {
        try {
            if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                return;
            }
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            player.setDataSource(new File(filePath).getAbsolutePath());
            player.prepare();
            player.setOnPreparedListener(mp -> onPlayerPrepared(seekTo, filePath, preparedListener, mp));
            player.setOnCompletionListener(mp -> onPlayerCompletion(mp));
            player.setOnSeekCompleteListener(mp -> onPlayerSeekComplete(mp));
        } catch (IOException e) {
            Logger.getInstance().e(e);
            if (player != null) {
                player.release();
                player = null;
            }
            close();
        }
    }

    /**
     * A positive seekTo seeks first and leaves starting to onPlayerSeekComplete; playActive is set
     * only on the no-seek path. A preparedListener, when given, replaces playListener.onPlay.
     */
    private void onPlayerPrepared(int seekTo, String filePath, OnMediaPreparedListener preparedListener, MediaPlayer mp) {
        if (seekTo > 0) {
            // playback starts once the seek completes
            mp.seekTo(seekTo);
        } else {
            playActive = true;
            startPlayer(mp);
            scheduleProgressUpdate();
        }

        for (OnAudioListener listener : listeners) {
            listener.onPlay();
        }
        playingFile = filePath;
        if (preparedListener != null) {
            preparedListener.onPrepared();
        } else if (playListener != null) {
            playListener.onPlay();
        }
    }

    /**
     * Listeners hear onFinish here, then close() also sends onFinish to playListener.
     */
    private void onPlayerCompletion(MediaPlayer mp) {
        for (OnAudioListener listener : listeners) {
            listener.onFinish();
        }
        close();
    }

    /**
     * Runs after every completed seek on this player, including those from seekTo() and play(), so
     * any finished seek starts playback.
     */
    private void onPlayerSeekComplete(MediaPlayer mp) {
        startPlayer(mp);
        scheduleProgressUpdate();
    }

    /**
     * Start errors are swallowed, and onStartPlay is sent only if start() returned.
     */
    public final void startPlayer(MediaPlayer mp) {
        try {
            mp.start();
            if (playListener != null) {
                playListener.onStartPlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing before posting keeps at most one progress task queued.
     */
    public final void scheduleProgressUpdate() {
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, 250);
    }

    public final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The chain ends once playback stops or no listener is set; the prepared,
            // seek-complete and play() paths restart it.
            if (player != null && player.isPlaying() && playListener != null) {
                playListener.onProgress(player.getCurrentPosition());
                scheduleProgressUpdate();
            }
        }
    };

    @Override
    public void play(String filePath, OnMediaPreparedListener preparedListener) {
        play(filePath, 0, preparedListener);
    }

    @Override
    public void play() {
        // Acts when the player is stopped or was paused through pause(); an already running player
        // with playActive set is left alone.
        if (player != null && (!player.isPlaying() || !playActive)) {
            playActive = true;
            player.seekTo(pausePosition);
            player.start();
            pausePosition = 0;
            if (playListener != null) {
                playListener.onStart();
                // Progress updates start only when a playListener exists.
                scheduleProgressUpdate();
            }
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            // Tracks of 5 s or more resume 1 s early: duration 8000 at 3400 gives 2400, at 600
            // gives max(0, -400) = 0; shorter tracks restart from 0.
            if (player.getDuration() >= 5000) {
                pausePosition = Math.max(0, player.getCurrentPosition() - 1000);
            } else {
                pausePosition = 0;
            }
            playActive = false;
            player.pause();
            if (playListener != null) {
                playListener.onPause();
            }
        }
    }

    @Override
    public void seekTo(int msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && (player.isPlaying() || playActive);
    }

    /**
     * onFinish goes to playListener only when a player existed; playingFile is cleared either way.
     */
    @Override
    public void close() {
        playActive = false;
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            if (playListener != null) {
                playListener.onFinish();
            }
        }
        playingFile = null;
    }

    @Override
    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    /**
     * The old listener is unbound before the new one is bound with the current state, e.g. a
     * paused player at 3000 ms gives onBind(2, 3000). Passing null only unbinds.
     */
    @Override
    public void setOnAudioPlayListener(OnAudioPlayListener listener) {
        if (playListener != null) {
            playListener.unBind();
        }
        this.playListener = listener;
        if (listener == null) {
            return;
        }
        // 0: idle, 1: playing, 2: paused with progress
        int state = 0;
        int currentPosition = 0;
        if (player != null) {
            currentPosition = player.getCurrentPosition();
            state = player.isPlaying() ? 1 : currentPosition > 0 ? 2 : 0;
        }
        this.playListener.onBind(state, currentPosition);
    }

    @Override
    public String getPlayingFile() {
        return playingFile;
    }
}
