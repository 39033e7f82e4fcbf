/*
 * Reads a window of a remote source through a DelegatingReader, advancing a shared position and
 * counting down a byte budget so callers get -1 once either the budget or the source runs out.
 */
package app.remote2;

import java.io.EOFException;

import app.playback.DelegatingReader;

public final class BoundedReader {
    public final long length;
    public long position;
    /**
     * position and remaining start at 0, so read returns -1 until a caller sets remaining;
     * Long.MAX_VALUE means no budget and is never decremented.
     */
    public long remaining;

    public BoundedReader(long length) {
        this.length = length;
    }

    public final int read(byte[] buffer, int offset, int count, DelegatingReader reader) throws EOFException {
        if (count == 0) {
            return 0;
        }
        long remaining = this.remaining;
        if (remaining == 0) {
            return -1;
        }
        // The cast cannot overflow because the minimum never exceeds count.
        int min = (int) Math.min(count, remaining);
        int read = reader.source.read(this.position, buffer, offset, min);
        if (read < 0) {
            long length = this.length;
            // Ending before a known length means the remote file was cut short.
            if (length >= 0 && this.position < length) {
                throw new EOFException("远端文件提前结束");
            }
            this.remaining = 0L;
            return -1;
        }
        this.position += read;
        if (this.remaining != Long.MAX_VALUE) {
            this.remaining -= read;
        }
        return read;
    }
}
