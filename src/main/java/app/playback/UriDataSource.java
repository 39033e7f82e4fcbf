/*
 * Serves reads of a remote file through the `c_2` data-source contract. `i` resolves the URI with
 * `loader`, wraps the file in a `BoundedReader` set to the requested start and length, marks the
 * source opened, and reports that with `n`. `read` pulls bytes through a `DelegatingReader`, and
 * `close` releases the file and resets all state. Checked exceptions leave every method unchecked
 * through `sneakyThrow`.
 */
package app.playback;

import android.net.Uri;

import java.io.EOFException;
import java.io.IOException;

import V.c_2;
import V.k_2;
import app.client.RemoteClient;
import app.remote2.BoundedReader;
import app.remote2.RemoteFile2;

public final class UriDataSource extends c_2 {
    /**
     * Holds the start position and remaining byte budget. It is set only between a successful open
     * and `close`.
     */
    public BoundedReader slicedStream;
    public RemoteFile2 resource;
    public Uri uri;
    /**
     * Ensures `d()` runs once for each successful open, however `close` exits.
     */
    public boolean opened;
    public final RemoteClient loader;

    public UriDataSource(RemoteClient loader) {
        super(true);
        this.loader = loader;
    }

    @Override
    public final Uri getUri() {
        return this.uri;
    }

    @Override
    public final long i(k_2 dataSpec) {
        try {
            // The URI is stored before the lookup, so `getUri` reports it even when opening fails.
            Uri uri = this.uri = dataSpec.a;
            m();
            RemoteFile2 file;
            try {
                RemoteClient remoteClient = this.loader;
                String uriString = uri.toString();
                // Lookup failures are surfaced as `IOException`, and other exceptions are wrapped
                // into one.
                file = (RemoteFile2) remoteClient.lookup(uriString).c;
            } catch (Exception e) {
                if (e instanceof IOException) {
                    throw (IOException) e;
                }
                throw new IOException(e);
            }
            this.resource = file;
            long length = file.getLength();
            BoundedReader reader = new BoundedReader(length);
            long requestedLength = dataSpec.f;
            // A requested length of -1 means unbounded and is mapped to null.
            Long lengthLimit = requestedLength == -1 ? null : Long.valueOf(requestedLength);
            long position = dataSpec.e;
            if (position < 0) {
                throw new IllegalArgumentException("起点不能为负");
            }
            // A start exactly at a known length is allowed and yields 0 bytes. A negative length
            // means unknown and skips this check.
            if (0 <= length && length < position) {
                throw new EOFException("起点超出文件长度");
            }
            // For example, length 1000, position 200 and a requested 300 give min(300, 800) = 300.
            // A request of -1 gives 800, and an unknown length with -1 gives `Long.MAX_VALUE`.
            long available = length >= 0 ? length - position : Long.MAX_VALUE;
            if (lengthLimit != null && lengthLimit.longValue() >= 0) {
                available = Math.min(lengthLimit.longValue(), available);
            }
            reader.remaining = available;
            reader.position = position;
            this.slicedStream = reader;
            this.opened = true;
            n(dataSpec);
            // With a known length the window size is returned. With an unknown length it returns
            // -1 for an open-ended request, or the requested length otherwise.
            if (file.getLength() >= 0) {
                return available;
            }
            if (requestedLength == -1) {
                return -1L;
            }
            return available;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) {
        try {
            BoundedReader reader = this.slicedStream;
            if (reader == null) {
                // Reading before `i` or after `close` fails here instead of with a null
                // dereference.
                throw new IOException("未打开");
            }
            RemoteFile2 remoteFileResource = this.resource;
            if (remoteFileResource == null) {
                throw new IOException("未打开");
            }
            int count;
            try {
                count = reader.read(buffer, offset, length, new DelegatingReader(remoteFileResource));
            } catch (Exception e) {
                if (e instanceof IOException) {
                    throw (IOException) e;
                }
                throw new IOException(e);
            }
            // End of input (-1) passes straight through, and `b` is told only about bytes actually
            // read.
            if (count == -1) {
                return -1;
            }
            if (count > 0) {
                b(count);
            }
            return count;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void close() {
        // All three exit paths clear the same fields and call `d()` only if opened. Ordinary
        // exceptions from `close` are swallowed, while other throwables are rethrown after the
        // reset.
        try {
            RemoteFile2 remoteFileResource = this.resource;
            if (remoteFileResource != null) {
                remoteFileResource.close();
            }
        } catch (Exception e) {
            // Failures while closing are ignored; the source is reset either way.
            this.resource = null;
            this.slicedStream = null;
            this.uri = null;
            if (this.opened) {
                this.opened = false;
                d();
            }
            return;
        } catch (Throwable th) {
            this.resource = null;
            this.slicedStream = null;
            this.uri = null;
            if (this.opened) {
                this.opened = false;
                d();
            }
            throw th;
        }
        this.resource = null;
        this.slicedStream = null;
        this.uri = null;
        if (!this.opened) {
            return;
        }
        this.opened = false;
        d();
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast does nothing at runtime, so the original throwable escapes.
        // Callers write `throw sneakyThrow(...)` only so the compiler sees the path end.
        throw (T) thrown;
    }
}
