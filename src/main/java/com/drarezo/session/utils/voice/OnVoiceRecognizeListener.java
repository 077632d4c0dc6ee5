package com.drarezo.session.utils.voice;

/**
 * Hears a voice recognition: its start and stop, the interim text while speaking and each final
 * text; a status of 0 means the text is good.
 */
public interface OnVoiceRecognizeListener {

    void onStart();

    void onStop();

    void onRecognizing(int status, String text);

    void onResult(int status, String text);
}
