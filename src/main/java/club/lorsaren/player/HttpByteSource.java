/*
 * Reads a remote URL as a seekable byte source by using HTTP Range requests on a client that every
 * instance shares. lock guards response, stream and position. read opens a Range request at
 * position when no stream is open, reads outside the lock, and then advances position only if that
 * stream is still the current one. seek just drops the open stream and stores the new position, so
 * the next read reopens there. The static helpers send a one-byte probe or a HEAD request, and
 * contentLength takes the total size from the response headers.
 */
package club.lorsaren.player;

import S0.h_2;

import Z1.i;
import Z1.p_2;

import e2.t_2;
import e2.u_2;
import e2.y_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * [ByteSource] 的 HTTP 实现：用 Range 请求读取远端字节。
 *
 * seek 会关掉当前流，下一次 read 再按新位置发一个 `Range` 请求，拿新的 InputStream。
 */
public final class HttpByteSource implements NativePlayer.ByteSource {
    public final String url;
    /**
     * Volatile, so read and seek can bail out early without taking the lock.
     */
    public volatile boolean closed;
    public final u_2 client;
    public y_2 response;
    public InputStream stream;
    public long position;
    public long totalLength;
    public final Object lock = new Object();

    public HttpByteSource(String url) {
        super();
        this.url = url;
        // Every instance uses the static client, so its timeouts and interceptor apply to all
        // sources.
        this.client = SHARED_CLIENT;
    }

    @Override
    public final void close() {
        if (closed) return;
        closed = true;
        synchronized (lock) {
            closeStreams();
        }
    }

    /**
     * Callers hold lock. Each close is guarded on its own, so the response still gets closed if
     * closing the stream throws; the null fields make the next read open a new request.
     */
    public final void closeStreams() {
        try {
            if (stream != null) stream.close();
        } catch (Exception e) {
        }
        try {
            if (response != null) response.close();
        } catch (Exception e) {
        }
        stream = null;
        response = null;
    }

    @Override
    public final int read(byte[] buffer, int length) {
        if (closed) return -1;
        int target = Math.min(length, buffer.length);
        // A zero or negative target returns 0 without opening a connection.
        if (target <= 0) return 0;
        InputStream streamToRead;
        synchronized (lock) {
            // Checked again under the lock because close may have run since the first check.
            if (closed) return -1;
            if (stream == null) {
                long pos = position;
                y_2 response;

                boolean opened = false;
                try {
                    response = openRangeAt(pos);
                } catch (Exception error) {
                    response = null;
                }
                if (response != null) {
                    int code = response.d;
                    // A 206 is accepted at any offset. A 200 is accepted only at offset 0, because
                    // a full-body reply to a request for a later offset would deliver bytes from
                    // the wrong place.
                    boolean serverSupportsRange = (code == 206) || (code == 200 && pos == 0L);
                    if (serverSupportsRange && response.g != null) {
                        this.response = response;
                        this.stream = response.g.y().u();
                        opened = true;
                    } else {
                        // A rejected response is never stored, so it is closed here.
                        response.close();
                    }
                }
                if (opened) {
                    streamToRead = stream;
                } else {
                    streamToRead = null;
                }
            } else {
                streamToRead = stream;
            }
        }
        // A failed open stores nothing and returns -1, so the next read tries again from the same
        // position.
        if (streamToRead == null) return -1;
        int read;
        try {
            // The read runs outside the lock so that seek and close are not blocked behind network
            // I/O.
            read = streamToRead.read(buffer, 0, target);
        } catch (Exception ex) {
            // After a read error the current stream is dropped, so a later read reopens at
            // position.
            synchronized (lock) {
                closeStreams();
            }
            return -1;
        }
        if (read < 0) {
            synchronized (lock) {
                // At end of stream the stream is closed only if a seek has not already replaced
                // it, and 0 is returned rather than -1.
                if (stream == streamToRead) {
                    closeStreams();
                }
            }
            return 0;
        }
        synchronized (lock) {
            // If seek or close swapped the stream during the read, those bytes belong to the old
            // offset, and the position set by seek is kept.
            if (stream == streamToRead) {
                position += read;
            }
        }
        return read;
    }

    @Override
    public final long seek(long pos) {
        if (closed || pos < 0) return -1L;
        synchronized (lock) {
            // Closing here is what makes the next read request bytes from pos. The position is not
            // checked against the total length.
            closeStreams();
            position = pos;
        }
        return pos;
    }

    /** 发一个 0-0 的 Range 请求。 */
    public final y_2 probeResponseInternal() throws IOException {
        h_2 request = new h_2();
        request.t(url);
        request.j("User-Agent", USER_AGENT);
        request.j("Accept-Encoding", "identity");
        // Asks for just the first byte; a 206 reply still carries the total size in Content-Range
        // for contentLength.
        request.j("Range", "bytes=0-0");
        Y.e request2 = request.a();
        u_2 client = this.client;
        return client.a(request2).d();
    }

    public final y_2 fetchHeadResponse() throws IOException {
        h_2 b = new h_2();
        b.t(url);
        b.l("HEAD", null);
        b.j("User-Agent", USER_AGENT);
        // Same headers as the range requests but with no Range, so a 200 reply's Content-Length is
        // the full size.
        b.j("Accept-Encoding", "identity");
        Y.e request = b.a();
        u_2 client = this.client;
        return client.a(request).d();
    }

    public final y_2 openRangeAt(long pos) throws IOException {
        h_2 request = new h_2();
        request.t(url);
        request.j("User-Agent", USER_AGENT);
        // Identity encoding keeps byte offsets aligned with the raw file instead of a compressed
        // body.
        request.j("Accept-Encoding", "identity");
        request.j("Range", org.bouncycastle.jcajce.provider.digest.a_2.c(pos, "bytes=", "-"));
        Y.e request2 = request.a();
        u_2 client = this.client;
        return client.a(request2).d();
    }

    /** 从 Content-Range 的总长（或 200 响应的 Content-Length）取文件长度，并关闭响应。 */
    public static long contentLength(y_2 response) {
        long total;
        long r2 = 0L;
        try {
            String range = y_2.w(response, "Content-Range");
            Long fromRange = null;
            if (range != null) {
                fromRange = p_2.d0(i.I0(range, '/', range));
            }
            // A missing or unparsable Content-Range total counts as 0.
            total = fromRange != null ? fromRange : 0L;
            // Content-Length is used only for a 200, because on a 206 it is just the size of the
            // range (1 for the bytes=0-0 probe).
            if (total <= 0 && response.d == 200) {
                String len = y_2.w(response, "Content-Length");
                Long parsed = null;
                if (len != null) {
                    parsed = p_2.d0(len);
                }
                r2 = parsed != null ? parsed : 0L;
            }
        } catch (Throwable e) {
            android.support.v4.media.session.a_2.p(response, e);
            // The exception is handed to the same helper as the response before it is rethrown.
            throw e;
        }
        android.support.v4.media.session.a_2.p(response, null);
        // A positive range total wins; otherwise the Content-Length value, where 0 means the
        // length is unknown.
        return total > 0 ? total : r2;
    }

    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 14; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Mobile Safari/537.36";

    // 所有实例共用的客户端。
    public static final u_2 SHARED_CLIENT;
    static {
        t_2 client = new t_2();
        TimeUnit secs = TimeUnit.SECONDS;
        client.a(15L, secs);
        client.b(30L, secs);
        client.h = true;
        client.i = true;
        j2.a_2 interceptor = new j2.a_2(new k1.a_2(1));
        client.c.add(interceptor);
        // Built once in the static initializer and shared by every instance.
        SHARED_CLIENT = new u_2(client);
    }

}
