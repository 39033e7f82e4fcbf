/*
 * Exposes a remote file as a byte source. Each read is a positioned read at an offset kept here,
 * and seek only changes that offset. Closing is idempotent and closes the remote file.
 */
package club.lorsaren.player;

import Z1.i;

import java.io.IOException;

import app.remote2.RemoteFile2;

/**
 * 远端文件的 ByteSource：每次 read() 按当前位置随机读取，seek 只移动位置。
 */
public final class RandomAccessByteSource implements NativePlayer.ByteSource {
    public final RemoteFile2 source;
    public long position;
    public volatile boolean closed;

    public RandomAccessByteSource(RemoteFile2 source) throws IOException {
        super();
        this.source = source;
        // The length is requested at construction and the value is not kept; an IOException from
        // it aborts construction.
        source.getLength();
    }

    @Override
    public void close() {
        if (closed) return;
        closed = true;
        try {
            source.close();
        } catch (Exception ignored) {
        }
    }

    @Override
    public int read(byte[] buffer, int length) {
        if (closed) return -1;
        try {
            // Reads at most min(length, buffer.length) bytes, and the position advances only by
            // the amount actually returned.
            int read = source.read(position, buffer, 0, Math.min(length, buffer.length));
            if (read < 0) return 0;   // 负数结果按 0 返回
            position += read;
            return read;
        } catch (Exception e) {
            // The failure text "Name: message" is built only while the source is open, so errors
            // caused by close are silent; -1 is returned either way.
            if (!closed) {
                String name = e.getClass().getSimpleName();
                String msg = e.getMessage();
                i.M0(200, i.O0(name + ": " + (msg != null ? msg : "")).toString());
            }
            return -1;
        }
    }

    @Override
    public long seek(long pos) {
        // Any non-negative position is accepted with no length check.
        if (closed || pos < 0) return -1L;
        position = pos;
        return position;
    }
}
