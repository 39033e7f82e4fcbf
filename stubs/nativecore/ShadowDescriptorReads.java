// Stand-in: the device's reads and seeks on a file descriptor (android.system.Os.read / Os.lseek), which have no native side on the JVM.
// A Robolectric shadow (registered in robolectric.properties) for the reads club.lorsaren.player.ContentByteSource makes on a
// picked document: it reads and moves the descriptor's own file position through java.nio, as the kernel would.
package nativecore;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Os.class)
public class ShadowDescriptorReads {
    @Implementation
    protected static int read(FileDescriptor fd, byte[] bytes, int byteOffset, int byteCount) throws ErrnoException {
        try {
            return Math.max(0, new FileInputStream(fd).getChannel().read(ByteBuffer.wrap(bytes, byteOffset, byteCount)));
        } catch (IOException e) {
            throw new ErrnoException("read", OsConstants.EIO);
        }
    }

    @Implementation
    protected static long lseek(FileDescriptor fd, long offset, int whence) throws ErrnoException {
        if (whence != OsConstants.SEEK_SET) {
            throw new ErrnoException("lseek", OsConstants.EINVAL);
        }
        try {
            new FileInputStream(fd).getChannel().position(offset);
            return offset;
        } catch (IOException e) {
            throw new ErrnoException("lseek", OsConstants.EIO);
        }
    }
}
