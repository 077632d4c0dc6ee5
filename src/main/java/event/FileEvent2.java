package event;

import java.io.File;

/**
 * A file was written to the device.
 */
public class FileEvent2 {
    private final File file;

    public FileEvent2(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
