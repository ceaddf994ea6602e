package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Lazy;
import kotlin.LazyKt;

/** A scope for writing one file at path through fileSystem; closedFlag is set once it is closed. */
public abstract class WriteScopeBase {
    public final Lazy<AtomicBoolean> closedFlag = LazyKt.lazyOf(new AtomicBoolean(false));
    protected final FileSystemAccess fileSystem;
    protected final FilePath path;

    public WriteScopeBase(FileSystemAccess fileSystem, FilePath path) {
        this.fileSystem = fileSystem;
        this.path = path;
    }

    /** Closes the scope; later writes are refused. */
    public void close() {
        closedFlag.getValue().set(true);
    }
}
