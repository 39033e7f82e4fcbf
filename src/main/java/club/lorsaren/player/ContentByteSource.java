/*
 * Exposes a content URI, opened read-only through the content resolver, as a byte source for the
 * native player. Reads and seeks go straight to the descriptor's file descriptor with Os.read and
 * Os.lseek, so the file offset lives in the kernel and not in this object. The length is fixed at
 * construction from the descriptor's stat size, and close releases the descriptor once.
 */
package club.lorsaren.player;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.InterruptedIOException;

/** 通过 ContentResolver 打开的内容的 ByteSource：直接用 [ParcelFileDescriptor] 的 fd 做 Os.read。 */
public final class ContentByteSource implements NativePlayer.ByteSource {
    private final ParcelFileDescriptor descriptor;
    private final FileDescriptor file;
    private final long length;
    private volatile boolean closed;

    public ContentByteSource(Context context, Uri uri) throws FileNotFoundException {
        super();
        ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
        // A null descriptor becomes an IllegalArgumentException, not a FileNotFoundException, so
        // callers must be ready for both.
        if (pfd == null) throw new IllegalArgumentException("打不开这个文件");
        this.descriptor = pfd;
        this.file = pfd.getFileDescriptor();
        // 未知或无效的大小按 0 处理
        this.length = Math.max(0L, pfd.getStatSize());
    }

    public final long getLength() {
        return length;
    }

    @Override
    public void close() {
        // The volatile flag makes repeated close calls no-ops; a failure while closing the
        // descriptor is ignored.
        if (closed) return;
        closed = true;
        try {
            descriptor.close();
        } catch (Exception ignored) {
        }
    }

    @Override
    public int read(byte[] buffer, int length) throws InterruptedIOException {
        try {
            // Reads at most min(length, buffer.length) bytes at the current file offset, which
            // advances it; an ErrnoException yields -1.
            int len = Os.read(file, buffer, 0, Math.min(length, buffer.length));
            return len < 0 ? -1 : len;
        } catch (ErrnoException ex) {
            return -1;
        }
    }

    @Override
    public long seek(long pos) {
        try {
            // Returns the new absolute offset from lseek, or -1 when the descriptor rejects the
            // seek.
            return Os.lseek(file, pos, OsConstants.SEEK_SET);
        } catch (ErrnoException ex) {
            return -1L;
        }
    }
}
