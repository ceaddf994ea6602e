package unnamed;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/** Helpers for file sinks. */
public final class FileSink {
    private FileSink() {
    }

    /** Wraps sink in a buffer; closing the buffer flushes and closes the sink. */
    public static OutputStream buffer(OutputStream sink) {
        return new BufferedOutputStream(sink);
    }
}
