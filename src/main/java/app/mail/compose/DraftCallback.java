package app.mail.compose;

/**
 * Told the id under which a draft was saved, so that the next save replaces it.
 */
public interface DraftCallback {
    void onDraftSaved(long draftId);
}
