/*
 * Wraps another byte source and passes reads, seeks and close through to it. Along the way it
 * captures the first 16 bytes read contiguously from offset 0 into head and counts every byte
 * read. position follows the offset after each positive read and each successful seek.
 */
package club.lorsaren.player;

import java.io.InterruptedIOException;

/**
 * Records the first 16 bytes read from the start of the source and counts the bytes read.
 */
public final class HeadCachingByteSource implements NativePlayer.ByteSource {
    public final NativePlayer.ByteSource source;
    public final byte[] head = new byte[16];
    public int headLength;
    public long position;
    public long totalRead;

    public HeadCachingByteSource(NativePlayer.ByteSource source) {
        super();
        this.source = source;
    }

    @Override
    public void close() {
        source.close();
    }

    @Override
    public int read(byte[] buffer, int length) throws InterruptedIOException {
        int read = source.read(buffer, length);
        if (read > 0) {
            // Bytes are captured only while reading continues exactly where the captured head
            // ends; e.g. with 10 bytes held at position 10, a 20-byte read copies 6 and headLength
            // becomes 16. A read starting at any other offset adds nothing.
            if (position < 16 && position == headLength) {
                int copied = Math.min(read, 16 - headLength);
                System.arraycopy(buffer, 0, head, headLength, copied);
                headLength += copied;
            }
            position += read;
            totalRead += read;
        }
        return read;
    }

    @Override
    public long seek(long pos) {
        long result = source.seek(pos);
        // A negative result from the wrapped source leaves position unchanged.
        if (result >= 0) position = result;
        return result;
    }
}
