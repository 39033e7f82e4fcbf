/*
 * Random-access handle on a remote file, read at explicit positions, with hooks to switch to a
 * seek timeout and to interrupt a read.
 */
package app.remote2;

import java.io.Closeable;
import java.io.IOException;

public interface RemoteFile2 extends Closeable {
    int read(long position, byte[] buffer, int offset, int count);

    int readAt(long position, int count, byte[] buffer);

    long getLength() throws IOException;

    void useSeekTimeout();

    void interruptRead();
}
