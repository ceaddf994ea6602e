package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A store of one value kept in a file. Its read is the settable read function, given the lock flag
 * and the continuation (it may suspend and resume that continuation later), or else the file's text.
 */
public class FileDataStore {
    public final File file;
    public final StateCache cache = new StateCache();
    private final Coordinator coordinator;
    // (Boolean locked, CoroutineStep continuation) -> StoreState or COROUTINE_SUSPENDED
    public BinaryFunction read;

    public FileDataStore(File file, Coordinator coordinator) {
        this.file = file;
        this.coordinator = coordinator;
    }

    public Coordinator coordinator() {
        return coordinator;
    }

    /** Reads the state: the read function's answer (maybe COROUTINE_SUSPENDED), or the file's text. */
    public static Object readState(FileDataStore store, boolean locked, CoroutineStep<?> continuation)
            throws IOException {
        if (store.read != null) {
            return store.read.invoke(locked, continuation);
        }
        return new LoadedState(new String(Files.readAllBytes(store.file.toPath()), StandardCharsets.UTF_8));
    }

    /** Reads the state again into the cache; a read that suspends updates the cache when it resumes. */
    public static Object reloadState(FileDataStore store, boolean locked, CoroutineStep<?> continuation)
            throws IOException {
        Object state = readState(store, locked, new CoroutineStep<Object>() {
            @Override
            public void resumeWith(Object result) {
                if (!(result instanceof ResultFailure)) {
                    store.cache.update((StoreState) result);
                    result = UnitValue.INSTANCE;
                }
                continuation.resumeWith(result);
            }
        });
        if (state == SuspendState.COROUTINE_SUSPENDED) {
            return state;
        }
        store.cache.update((StoreState) state);
        return UnitValue.INSTANCE;
    }

    /** Keeps the store's version number; getVersion may be overridden by one that suspends. */
    public static class Coordinator {
        public volatile int version;

        public Object getVersion() {
            return version;
        }
    }

    /** The last state read; UninitializedState until the first read. */
    public static final class StateCache {
        private volatile StoreState current = new UninitializedState();

        public StoreState current() {
            return current;
        }

        public void update(StoreState state) {
            current = state;
        }
    }
}
