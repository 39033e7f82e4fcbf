/*
 * Wraps an InputStream and its declared length as an application/octet-stream request body, which
 * WebDavClient uses for PUT. Q copies the stream into the sink in 64 KiB chunks. The written flag
 * allows only one copy.
 */
package app.remote2;

import java.io.IOException;
import java.io.InputStream;

import http.ApiLog;
import app.stream.BufferSink;
import app.util.AppUtils;

public final class StreamRequestBody extends android.support.v4.media.session.a_2 {

    public final InputStream stream;
    public final long length;
    private boolean written;

    public StreamRequestBody(InputStream stream, long length) {
        this.length = length;
        this.stream = stream;
    }

    @Override
    public ApiLog s() {
        return AppUtils.parseMediaType("application/octet-stream");
    }

    @Override
    public long r() {
        return length;
    }

    @Override
    public void Q(BufferSink sink) throws IOException {
        // The stream can be read once: a second send (a retry) fails instead of sending what is left.
        if (written) throw new IOException("上传失败：文件已读过，无法重发");
        written = true;
        int read;
        byte[] buffer = new byte[64 * 1024];
        while ((read = stream.read(buffer)) >= 0) {
            // Each chunk is written from buffer offset 0 with the count that read returned, so a
            // short read sends only the bytes it filled.
            sink.write(0, read, buffer);
        }
    }
}
