package app.im.core;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.FileManager;

/**
 * File transfers of file messages: the FileManager that the manager registry holds.
 */
public final class FileCacheManager {

    private FileCacheManager() {
    }

    public static FileManager getInstance() {
        return MIMClient.getManager(FileManager.class);
    }

    public static FileManager get() {
        return MIMClient.getManager(FileManager.class);
    }

    public static FileManager getFileManager() {
        return MIMClient.getManager(FileManager.class);
    }
}
