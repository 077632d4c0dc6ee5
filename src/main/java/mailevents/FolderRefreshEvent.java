package mailevents;

/**
 * The named folder changed on the server; its list reloads.
 */
public class FolderRefreshEvent {
    private final String folderName;

    public FolderRefreshEvent(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }
}
