/*
 * Supplies a File on demand, and the call may fail with IOException.
 */
package app.io;

import java.io.File;
import java.io.IOException;

public interface FileSupplier {
    File getFile() throws IOException;
}
