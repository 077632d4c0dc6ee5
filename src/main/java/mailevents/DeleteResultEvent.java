package mailevents;

/**
 * Whether a delete reached the server.
 */
public class DeleteResultEvent {
    private final boolean success;

    public DeleteResultEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
