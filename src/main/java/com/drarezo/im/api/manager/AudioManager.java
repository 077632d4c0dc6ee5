/*
 * Declares one controller that both plays audio files and records to a file. The play overloads
 * take an optional play mode and prepared callback. The route methods switch output between
 * speaker, receiver and headset, and start/stop drive recording, declaring checked exceptions. The
 * three state constants name playback states. The nested listener interfaces are lifecycle
 * observers, so implementers also receive pause and destroy events from the screen they are bound
 * to.
 */
package com.drarezo.im.api.manager;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Audio playback and recording controller
 *
 */
public interface AudioManager {

    int STATE_INITIAL = 0;
    int STATE_PLAYING = 1;
    int STATE_PAUSE = 2;

    void ready(int playMode);

    void play();

    void play(String filePath);

    void play(String filePath, int playMode);

    void play(String filePath, OnMediaPreparedListener listener);

    void play(String filePath, int playMode, OnMediaPreparedListener listener);

    boolean isPlaying();

    int getCurrentPosition();

    double getAmplitude();

    void seekTo(int position);

    void pause();

    void changeToSpeaker();

    void changeToReceiver();

    void changeToHeadset();

    void close();

    int getPlayMode();

    boolean isSpeakerOn();

    void deleteOldFile();

    void addOnAudioModeChangeListener(@NonNull OnAudioListener onAudioListener);

    void removeOnAudioModeChangeListener(@NonNull OnAudioListener onAudioListener);

    void start() throws Exception;

    void stop() throws Exception;

    boolean isRecording();

    String getAudioFilePath();

    String getPlayingFile();

    void setOnAudioPlayListener(OnAudioPlayListener onAudioPlayListener);

    /**
     * As a LifecycleObserver, an instance added to a Lifecycle gets onActivityPause on ON_PAUSE
     * and onDestroy on ON_DESTROY without manual forwarding.
     */
    interface OnAudioListener extends LifecycleObserver {
        void onChangeMode();

        void onPlay();

        void onFinish();

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        void onActivityPause();

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy();
    }

    /**
     * Adds progress, start, pause and bind/unbind callbacks, keyed by resId and msgId, on top of
     * OnAudioListener, so it also gets the lifecycle events.
     */
    interface OnAudioPlayListener extends OnAudioListener {
        void onProgress(int progress);

        void onStartPlay();

        void onStart();

        void onPause();

        void onBind(int resId, int msgId);

        void unBind();
    }

    interface OnMediaPreparedListener {
        void onPrepared();
    }
}
