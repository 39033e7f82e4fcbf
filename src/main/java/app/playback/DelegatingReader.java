/*
 * RandomReader that forwards each readAt call unchanged to one fixed RemoteFile2 and returns its
 * result.
 */
package app.playback;

import app.remote2.RemoteFile2;

/** 把块读直接转给远端文件。 */
public final class DelegatingReader implements RandomReader {
    public final RemoteFile2 source;

    public DelegatingReader(RemoteFile2 source) {
        this.source = source;
    }

    @Override
    public int readAt(long offset, int length, byte[] buf) {
        return source.readAt(offset, length, buf);
    }
}
