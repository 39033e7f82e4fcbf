/*
 * Reads one remote file by byte offset over its own FTP connection, which the constructor opens
 * before looking up the size with SIZE and then MLST. read keeps one RETR transfer stream and its
 * position under lock. A read at the current position continues that transfer, and any other
 * offset restarts it through openStreamAt with a REST offset. interruptRead and close clear the
 * stream under the lock, so they can act from another thread while a read blocks outside it.
 * interruptRead keeps the connection for the next transfer, while close disconnects it.
 */
package app.remote2;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import text.StringNumbers;
import text.StringOps;
import app.util.AppUtils;

public final class FtpFile implements RemoteFile2 {

    public final ServerConfig settings;
    public final String host;
    public final String remotePath;
    /**
     * Not final, because openStreamAt swaps in a new connection when it seeks away from an open
     * transfer.
     */
    public FTPClient ftpClient;
    public InputStream stream;
    public final Object lock;
    /**
     * Stays -1 when neither SIZE nor MLST gave a usable size, and read then has no end to test
     * against.
     */
    public final long length;
    /**
     * Holds -1 while no stream is open. Otherwise it is the file offset of the next byte that
     * stream yields.
     */
    public long position;

    public FtpFile(ServerConfig settings, String host, String path) {
        this.settings = settings;
        this.host = host;
        this.remotePath = path;
        FTPClient ourClient = this.ftpClient = AppUtils.connectFtp(settings, host);
        long size = -1L;
        this.position = -1L;

        // 先用 SIZE 命令取大小，不行再用 MLST
        Object sizeResult;
        try {
        	sizeResult = ourClient.getSize(path);
        } catch (Throwable ex) {
        	sizeResult = new D1.c_2(ex);
        }
        String sizeReply = (String) (sizeResult instanceof D1.c_2 ? null : sizeResult);
        String trimmedSize;
        Long parsedSize;
        // A SIZE reply that parses as a long after trimming, say "2048", becomes the length. A
        // null reply, a throw or text that doesn't parse moves on to MLST.
        if (sizeReply != null && (trimmedSize = StringOps.trim(sizeReply).toString()) != null
                && (parsedSize = StringNumbers.toLongOrNull(trimmedSize)) != null) {
            size = parsedSize;
        } else {
            Object mlistResult;
            try {
                FTPFile mlistFile = this.ftpClient.mlistFile(remotePath);
                mlistResult = mlistFile != null ? mlistFile.getSize() : null;
            } catch (Throwable ex) {
                mlistResult = new D1.c_2(ex);
            }
            Long mlistSize = (Long) (mlistResult instanceof D1.c_2 ? null : mlistResult);
            // A negative MLST size counts as unknown, and the length stays -1.
            if (mlistSize != null && mlistSize >= 0L) {
                size = mlistSize;
            }
        }
        this.length = size;
        this.lock = new Object();
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public int read(long offset, byte[] buffer, int offset2, int length) {
        try {
            long fileLength = getLength();
            // With a length of 1000, any offset of 1000 or more returns -1 without opening a
            // transfer. An unknown length of -1 skips this test.
            if (0L <= fileLength && fileLength <= offset) return -1;
            InputStream inputStream;
            synchronized (lock) {
                // After 512 bytes read from offset 0, position is 512. A read at 512 keeps the
                // stream, while a read at 0 or 700 reopens it.
                if (stream == null || offset != position) {
                    openStreamAt(offset);
                }
                inputStream = stream;
            }
            if (inputStream == null) throw new IOException("读取失败");
            // The blocking read runs outside the lock, so interruptRead or close can take the lock
            // and close this stream while it waits.
            int read = inputStream.read(buffer, offset2, length);
            if (read < 0) return -1;
            synchronized (lock) {
                // position advances only if the stream was not cleared or replaced during the
                // read, which keeps it tied to the current transfer.
                if (stream == inputStream) position += read;
            }
            return read;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int readAt(long offset, int length, byte[] buffer) {
        return app.ui2.AppUtils.readFully(this, offset, buffer, length);
    }

    public void openStreamAt(long offset) throws IOException {
        // Seeking away from an open transfer drops and replaces the connection rather than reusing
        // it. After interruptRead clears the stream, the same connection is reused.
        InputStream localStream = stream;
        if (localStream != null) {
            try {
                localStream.close();
            } catch (Throwable ignored) {
            }
            stream = null;
            try {
                ftpClient.disconnect();
            } catch (Throwable ignored) {
            }
            ftpClient = AppUtils.connectFtp(settings, host);
        }
        // setRestartOffset makes the next retrieveFileStream send REST before RETR, so the data
        // starts at offset.
        ftpClient.setRestartOffset(offset);
        InputStream stream = ftpClient.retrieveFileStream(remotePath);
        if (stream == null) {
            String message;
            String reply = ftpClient.getReplyString();
            if (reply != null) {
                message = StringOps.trim(reply).toString();
            } else {
                message = null;
            }
            throw new IOException(org.bouncycastle.jcajce.provider.digest.a_2.u("读取失败：", message));
        }
        this.stream = stream;
        position = offset;
    }

    @Override
    public void useSeekTimeout() {
    }

    @Override
    public void interruptRead() {
        InputStream localStream;
        synchronized (lock) {
            localStream = stream;
            stream = null;
            position = -1L;
        }
        if (localStream != null) {
            try {
                localStream.close();
            } catch (Throwable ignored) {
            }
            // Reads the transfer's final reply so the next REST/RETR on this connection stays in step.
            try {
                ftpClient.completePendingCommand();
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void close() {
        // Same as interruptRead, then also disconnects this file's own connection.
        InputStream localStream;
        synchronized (lock) {
            localStream = stream;
            stream = null;
            position = -1L;
        }
        if (localStream != null) {
            try {
                localStream.close();
            } catch (Throwable ignored) {
            }
        }
        try {
            ftpClient.disconnect();
        } catch (Throwable ignored) {
        }
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable propagates
        // unchanged. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(...)".
        throw (T) thrown;
    }
}
