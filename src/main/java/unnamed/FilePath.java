package unnamed;

import java.io.File;

/** The path of a file a scope writes to. */
public final class FilePath {
    public final File file;

    public FilePath(File file) {
        this.file = file;
    }
}
