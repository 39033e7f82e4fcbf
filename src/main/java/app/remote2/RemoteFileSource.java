/*
 * Gives read-only positional access to an sshj RemoteFile whose length was measured once when it
 * was opened. Each read goes straight to the remote file at the caller's offset, with no cursor or
 * buffer kept here. close releases the remote handle and swallows any error.
 */
package app.remote2;

import kotlin.jvm.internal.Intrinsics;
import net.schmizz.sshj.sftp.RemoteFile;

import app.ui2.AppUtils;

/**
 * 基于 sshj `RemoteFile.read(fileOffset, …)` 按偏移读取的只读远程文件。
 */
public final class RemoteFileSource implements RemoteFile2 {
    public final RemoteFile file;
    public final long length;

    public RemoteFileSource(final RemoteFile file, final long length) {
        this.file = file;
        this.length = length;
    }

    @Override
    public long getLength() {
        return this.length;
    }

    @Override
    public int read(final long position, final byte[] buffer, final int offset, final int len) {
        try {
            Intrinsics.checkNotNullParameter(buffer, "buffer");
            // 长度为负表示未知，此时不做越界判断。
            if (this.length >= 0L && position >= this.length) {
                return -1;
            }
            // Any negative count from sshj is normalised to -1, the same end marker returned for
            // positions at or past a known length.
            final int read = this.file.read(position, buffer, offset, len);
            return read < 0 ? -1 : read;
        } catch (final Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public int readAt(final long position, final int len, final byte[] data) {
        // Delegates to AppUtils.readFully with this source, passing data and len after position.
        return AppUtils.readFully(this, position, data, len);
    }

    @Override
    public void useSeekTimeout() {
    }

    @Override
    public void interruptRead() {
    }

    @Override
    public void close() {
        try {
            this.file.close();
        } catch (final Throwable ignore) {
            // 关闭失败忽略。
        }
    }

    // 不声明受检异常地原样重新抛出。
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
