package speech;

/**
 * A speech recognizer's answer for one voice file: whether it succeeded, its message, and the
 * texts it heard, best first.
 */
public class SpeechResult {

    private boolean success;
    private String message;
    private String[] results;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String[] getResults() {
        return results;
    }
}
