package unnamed;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Opens files of the local file system. */
public class FileSystemAccess {
    /** Opens the file at path for writing from its start, creating it if needed. */
    public OutputStream sink(FilePath path) throws FileNotFoundException {
        return new FileOutputStream(path.file);
    }
}
