// Stand-in: okio.Sink under the readable name app.stream.Sink.
package app.stream;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface Sink extends Closeable, Flushable {
    /** Removes byteCount bytes from source and writes them. */
    void write(Buffer2 source, long byteCount) throws IOException;

    @Override
    void flush() throws IOException;

    Timeouts timeout();

    @Override
    void close() throws IOException;
}
