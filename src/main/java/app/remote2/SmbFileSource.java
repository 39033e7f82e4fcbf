/*
 * Random-access reader over one open SMB file whose length is fixed at construction. Reads at or
 * past that length return -1 without a network call, and close releases the file handle.
 */
package app.remote2;

import com.hierynomus.smbj.share.File;

import app.ui2.AppUtils;

public final class SmbFileSource implements RemoteFile2 {
    public final File file;
    public final long endOfFile;
    public final long fileLength;

    public SmbFileSource(File file, long endOfFile) {
        this.endOfFile = endOfFile;
        this.file = file;
        this.fileLength = endOfFile;
    }

    @Override
    public void close() {
        this.file.close();
    }

    /**
     * Left empty, so calling it has no effect for this source; interruptRead below is the same.
     */
    @Override
    public void useSeekTimeout() {
    }

    @Override
    public long getLength() {
        return this.fileLength;
    }

    @Override
    public void interruptRead() {
    }

    @Override
    public int read(long position, byte[] buffer, int offset, int length) {
        // 已到文件末尾，直接返回 -1
        if (position >= this.endOfFile) {
            return -1;
        }

        int read = this.file.read(buffer, position, offset, length);
        // A zero or negative byte count is reported as -1, the end-of-data signal; for example,
        // with endOfFile 1000, position 1000 returns -1 above without reading.
        return read > 0 ? read : -1;
    }

    @Override
    public int readAt(long position, int length, byte[] buffer) {
        return AppUtils.readFully(this, position, buffer, length);
    }
}
