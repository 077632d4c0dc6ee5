package event;

/**
 * A mail was sent or a draft saved (draft), successfully or not; the Exchange lists reload.
 */
public class RefreshEvent {
    private final boolean draft;
    private final boolean success;

    public RefreshEvent(boolean draft, boolean success) {
        this.draft = draft;
        this.success = success;
    }

    public boolean isDraft() {
        return draft;
    }

    public boolean isSuccess() {
        return success;
    }
}
