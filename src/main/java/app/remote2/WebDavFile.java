/*
 * Gives random-access reads of one WebDAV file through HTTP Range requests, using the client
 * shared with WebDavClient. The length is looked up lazily, by HEAD and then a one-byte range GET,
 * and cached once it is non-negative. read keeps one open response stream and its position under
 * lock. It continues that stream for sequential offsets and calls openStreamAt for a new ranged
 * GET at any other offset or after a failed read. interruptRead drops the stream from any thread.
 * close also sets closed, so later reads return -1 instead of opening a new request.
 */
package app.remote2;

import java.io.IOException;
import java.io.InputStream;

import http.HttpClient;
import http.HttpResponse;
import http.ResponseBody;
import builders.RequestBuilder;
import app.common.Counts;
import text.StringNumbers;
import text.StringOps;
import request.HttpRequest;
import app.util.CoreUtils;

public final class WebDavFile implements RemoteFile2 {

    public final ServerConfig settings;
    public final HttpClient httpClient;
    public final String path;
    public InputStream stream;
    public final Object lock;
    /**
     * Holds -1 while no stream is open. Otherwise it is the offset of the next byte the stream
     * yields.
     */
    public long position;
    /**
     * Stays -1 until a size is known. Both getLength and openStreamAt fill it.
     */
    public long length;
    /**
     * volatile so that reads on other threads see close. read checks it under lock before it
     * reopens a stream.
     */
    public volatile boolean closed;

    public WebDavFile(ServerConfig settings, HttpClient httpClient, String path) {
        this.settings = settings;
        this.httpClient = httpClient;
        this.path = path;
        this.lock = new Object();
        this.position = -1L;
        this.length = -1L;
    }

    @Override
    public long getLength() throws IOException {
        long currentLength = this.length;
        // A cached size returns without a request. A value of -1 means the lookup runs again.
        if (currentLength >= 0L) return currentLength;
        // 尝试先用 HEAD 快速取
        RequestBuilder headBuilder = new RequestBuilder();
        headBuilder.url(CoreUtils.joinUrl(settings.getUrl(), path)).method("HEAD", null);
        HttpResponse headResponse = execute(headBuilder.build());
        try (headResponse) {
            // 405 means HEAD is not allowed, and the lookup falls through to the range GET. Any
            // other failing code throws.
            if (!headResponse.isSuccessful() && headResponse.code != 405) {
                throw new IOException("取文件大小失败：HTTP " + headResponse.code);
            }
            if (headResponse.isSuccessful()) {
                Long headLength = null;
                String headValue = HttpResponse.header(headResponse, "Content-Length");
                if (headValue != null) {
                    var parsed = StringNumbers.toLongOrNull(headValue);
                    headLength = parsed;
                }
                // A missing or unparsable Content-Length stores -1 and continues to the range GET.
                if (headLength == null) headLength = -1L;
                this.length = headLength;
                if (headLength >= 0L) return headLength;
            }
        }
        // HEAD 没给出大小时，用只取一个字节的范围请求
        RequestBuilder getBuilder = new RequestBuilder();
        // bytes=0-0 asks for only the first byte, so the total size arrives in Content-Range while
        // almost no file data is sent.
        getBuilder.url(CoreUtils.joinUrl(settings.getUrl(), path)).header("Range", "bytes=0-0");
        HttpResponse rangeResponse = execute(getBuilder.build());
        try (rangeResponse) {
            if (!rangeResponse.isSuccessful() && rangeResponse.code != 206) {
                throw new IOException("取文件大小失败：HTTP " + rangeResponse.code);
            }
            Long rangeLength = null;
            String contentRangeValue = HttpResponse.header(rangeResponse, "Content-Range");
            if (contentRangeValue != null) {
                // For a Content-Range of "bytes 0-0/5000", the text after the last '/' is 5000,
                // the full size.
                var afterSlash = StringOps.substringAfterLast(contentRangeValue, '/', contentRangeValue);
                rangeLength = StringNumbers.toLongOrNull(afterSlash);
            }
            Long total = rangeLength;
            // If that text gives no number, Content-Length is used instead. It matches the size
            // when a server ignores Range and answers 200 with the whole file.
            if (total == null) {
                String contentLengthValue = HttpResponse.header(rangeResponse, "Content-Length");
                if (contentLengthValue != null) {
                    total = StringNumbers.toLongOrNull(contentLengthValue);
                }
            }
            // An unknown size is stored as -1, so the next call asks the server again.
            if (total == null) total = -1L;
            this.length = total;
            return total;
        }
    }

    @Override
    public int read(long offset, byte[] buffer, int offset2, int length) {
        try {
            long fileLength = getLength();
            // With a known length of 5000, an offset of 5000 or more returns -1 at once. An
            // unknown length of -1 skips this check.
            if (0L <= fileLength && fileLength <= offset) return -1;
            InputStream inputStream;
            synchronized (lock) {
                // Checked under the same lock that close reaches through interruptRead, so a read
                // after close cannot open a new request.
                if (closed) return -1;
                if (stream == null || offset != position) {
                    openStreamAt(offset);
                }
                inputStream = stream;
            }
            if (inputStream == null) throw new IOException("读取失败");
            int read;
            try {
                read = inputStream.read(buffer, offset2, length);
            } catch (Exception ex) {
                // A failed read drops the broken stream, so the next read opens a fresh range
                // request at its offset.
                interruptRead();
                String message = ex.getMessage();
                if (message == null) message = "读取失败";
                throw new IOException(message, ex);
            }
            if (read < 0) return -1;
            synchronized (lock) {
                // position advances only if interruptRead or a reopen did not replace the stream
                // during the blocking read.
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
        try {
            InputStream localStream = stream;
            if (localStream != null) {
                localStream.close();
            }
        } catch (Throwable ignored) {
        }
        stream = null;
        RequestBuilder builder = new RequestBuilder();
        builder.url(CoreUtils.joinUrl(settings.getUrl(), path));
        // The header is built from "bytes=", the offset and "-", an open-ended range that runs to
        // the end of the file.
        builder.header("Range", Counts.appendLong(new StringBuilder("bytes="), offset, "-"));
        HttpResponse response = execute(builder.build());
        int code = response.code;
        // 206 is accepted at any offset. 200 carries the whole file from byte 0, so it is accepted
        // only when offset is 0, and a 200 at offset 4096 throws.
        if (code != 206 && (code != 200 || offset != 0L)) {
            response.close();
            throw new IOException(Counts.prefixInt(code, "服务器不支持范围读取：HTTP "));
        }
        Long contentRange = null;
        String contentRangeValue = HttpResponse.header(response, "Content-Range");
        if (contentRangeValue != null) {
            var afterSlash = StringOps.substringAfterLast(contentRangeValue, '/', contentRangeValue);
            contentRange = StringNumbers.toLongOrNull(afterSlash);
        }
        Long fileLength = contentRange;
        // Without a parsable total in Content-Range, the earlier length is kept.
        if (fileLength == null) fileLength = this.length;
        this.length = fileLength;
        ResponseBody body = response.body;
        if (body == null) {
            response.close();
            throw new IOException("读取失败");
        }
        // On success the response is left open, because its body stream becomes stream. Closing
        // that stream later ends the response.
        stream = body.source().inputStream();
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
        }
    }

    @Override
    public void close() {
        // Set before interruptRead, so a read that takes the lock afterwards sees it and returns
        // -1.
        closed = true;
        interruptRead();
    }

    /**
     * Same handling as WebDavClient.execute. Non-IO exceptions are wrapped, a 401 closes the
     * response and throws, and any other response returns open for the caller to close.
     */
    public HttpResponse execute(HttpRequest request) throws IOException {
        HttpResponse response;
        try {
            response = httpClient.newCall(request).execute();
        } catch (IOException ex) {
            throw ex;
        } catch (Exception ex) {
            var message = ex.getMessage();
            if (message == null) message = "请求失败";
            throw new IOException(message, ex);
        }
        if (response.code != 401) return response;
        response.close();
        throw new IOException("401 用户名或密码不对");
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the original throwable propagates
        // unchanged. The RuntimeException return type exists only for the "throw sneakyThrow(...)"
        // call form.
        throw (T) thrown;
    }
}
