package speech;

import java.io.File;

/**
 * Stand-in for the speech-to-text engine that turns a voice message's file into text (a cloud
 * speech service that can't be had here). It hears nothing: every file gets a JSON answer, read as
 * a {@link SpeechResult}, saying that recognition is unavailable.
 */
public final class SpeechRecognizer {

    private static final SpeechRecognizer INSTANCE = new SpeechRecognizer();

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer getInstance() {
        return INSTANCE;
    }

    public String recognize(File file) {
        return "{\"success\":false,\"message\":\"Speech recognition is not available\",\"results\":[]}";
    }
}
