package unnamed;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/** Writes text as UTF-8 to a (buffered) sink. */
public class SinkWriter extends OutputStreamWriter {
    public SinkWriter(OutputStream sink) {
        super(sink, StandardCharsets.UTF_8);
    }
}
