// Stand-in: okio.Source under the readable name app.stream.Source.
package app.stream;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {
    /** Reads up to byteCount bytes into sink; -1 at the end. */
    long read(Buffer2 sink, long byteCount) throws IOException;

    Timeouts timeout();

    @Override
    void close() throws IOException;
}
