// Stand-in: okio.RealBufferedSource under the readable name app.stream.BufferedSource (a Buffer2 filled from a Source).
package app.stream;

import java.io.EOFException;
import java.io.IOException;

public final class BufferedSource implements ByteOwner {
    public final Source source;
    public final Buffer2 buffer = new Buffer2();
    public boolean closed;

    public BufferedSource(Source source) {
        this.source = source;
    }

    /** Whether byteCount bytes are buffered, reading from the source as needed. */
    public boolean request(long byteCount) {
        // A negative byteCount is not rejected in this stub and makes request return true, unlike
        // Okio, which throws IllegalArgumentException.
        if (closed) {
            throw new IllegalStateException("closed");
        }
        try {
            while (buffer.size < byteCount) {
                if (source.read(buffer, 8192L) == -1L) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            throw Buffer2.<RuntimeException>sneaky(e);
        }
    }

    public void require(long byteCount) {
        if (!request(byteCount)) {
            throw Buffer2.<RuntimeException>sneaky(new EOFException());
        }
    }

    public byte readByte() {
        require(1L);
        return buffer.readByte();
    }

    /** readByteString(byteCount). */
    public PublicKeyPin readBytes(long byteCount) {
        require(byteCount);
        return buffer.takeBytes(byteCount);
    }

    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        source.close();
        buffer.readByteArray(buffer.size);
    }

    @Override
    public String toString() {
        return "buffer(" + source + ")";
    }
}
