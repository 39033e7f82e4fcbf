/*
 * Fills buffer from index 0 with up to count bytes of an SMB file, read from a fixed file offset.
 * It loops over partial reads, stops at a zero or negative read, and returns the boxed total,
 * which can be below count.
 */
package app.remote2;

import com.hierynomus.smbj.share.File;

import callbacks.Callback;

public final class ReadFullyFunction implements Callback {
    public final int count;
    public final byte[] buffer;
    public final long offset;

    public ReadFullyFunction(long offset, int count, byte[] buffer) {
        this.count = count;
        this.buffer = buffer;
        this.offset = offset;
    }

    @Override
    public final Object readFully(Object obj) {
        File file = (File) obj;

        int totalRead = 0;
        while (totalRead < this.count) {
            // For example, with offset 500 and count 100, if the first read returns 60, the next
            // read asks for 40 bytes from file offset 560 into buffer index 60.
            long offset = this.offset + totalRead;
            int read = file.read(this.buffer, offset, totalRead, this.count - totalRead);
            if (read <= 0) {
                break;
            }
            totalRead += read;
        }
        return Integer.valueOf(totalRead);
    }
}
