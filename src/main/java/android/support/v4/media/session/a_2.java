// The app's R8-merged class a_2. Its library part stands in for okhttp3.RequestBody (s, r, Q = contentType,
// contentLength, writeTo) and only hands the body on to OkHttp (toReal()); merged into it are kotlin-stdlib
// statics (closeFinally, RegexKt.findNext, chunked's window check) and the app's own (device rows, favorite
// lines, the merged-login toast, write-back and comment errors, the nickname rule, the SMB read retry).
package android.support.v4.media.session;

import java.io.Closeable;
import java.io.IOException;

public abstract class a_2 {
    /** contentType(). */
    public abstract http.ContentType s();

    /** contentLength(); -1 when unknown. */
    public long r() {
        return -1L;
    }

    /** writeTo(sink). */
    public void Q(app.stream.BufferSink sink) throws IOException {
        throw new UnsupportedOperationException("writeTo");
    }

    /** Writes the body to OkHttp's sink: through Q, or straight on for subclasses that hold an OkHttp body. */
    protected void writeReal(okio.BufferedSink sink) throws IOException {
        Q(new SinkAdapter(sink));
    }

    /** OkHttp's BufferedSink seen as a BufferSink. */
    static final class SinkAdapter implements app.stream.BufferSink {
        final okio.BufferedSink real;

        SinkAdapter(okio.BufferedSink real) {
            this.real = real;
        }

        @Override
        public app.stream.BufferSink write(app.stream.PublicKeyPin byteString) {
            return write(0, byteString.data.length, byteString.data);
        }

        @Override
        public app.stream.BufferSink write(int offset, int byteCount, byte[] source) {
            try {
                real.write(source, offset, byteCount);
            } catch (IOException e) {
                throw sneaky(e);
            }
            return this;
        }

        @Override
        public app.stream.BufferSink writeString(String string) {
            return write(string.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }

        @Override
        public app.stream.BufferSink writeLong(long value) {
            return write(java.nio.ByteBuffer.allocate(8).putLong(value).array());
        }

        @Override
        public app.stream.BufferSink write(byte[] source) {
            return write(0, source.length, source);
        }

        @Override
        public void write(app.stream.Buffer2 source, long byteCount) {
            byte[] bytes = source.readByteArray(byteCount);
            write(0, bytes.length, bytes);
        }

        @Override
        public int write(java.nio.ByteBuffer source) throws IOException {
            return real.write(source);
        }

        @Override
        public boolean isOpen() {
            return real.isOpen();
        }

        @Override
        public void flush() throws IOException {
            real.flush();
        }

        @Override
        public app.stream.Timeouts timeout() {
            return app.stream.Timeouts.NONE;
        }

        @Override
        public void close() throws IOException {
            real.close();
        }
    }

    /** The body as OkHttp's RequestBody. */
    public okhttp3.RequestBody toReal() {
        final a_2 self = this;
        return new okhttp3.RequestBody() {
            @Override
            public okhttp3.MediaType contentType() {
                http.ContentType type = self.s();
                return type == null ? null : type.real;
            }

            @Override
            public long contentLength() {
                return self.r();
            }

            @Override
            public void writeTo(okio.BufferedSink sink) throws IOException {
                self.writeReal(sink);
            }
        };
    }

    /** kotlin.io.CloseableKt.closeFinally: closes, adding a close failure to the pending one. */
    public static void p(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            try {
                closeable.close();
            } catch (IOException e) {
                throw sneaky(e);
            }
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeException) {
            cause.addSuppressed(closeException);
        }
    }

    /** kotlin.collections.SlidingWindowKt.checkWindowSizeStep (size, step). */
    public static void k(int size, int step) {
        if (size <= 0 || step <= 0) {
            throw new IllegalArgumentException(size != step
                    ? "Both size " + size + " and step " + step + " must be greater than zero."
                    : "size " + size + " must be greater than zero.");
        }
    }

    /** kotlin.text.RegexKt.findNext: the next match from a position, or null. */
    public static Z1.d_2 a(java.util.regex.Matcher matcher, int from, CharSequence input) {
        return matcher.find(from) ? new Z1.d_2(matcher, input) : null;
    }

    /**
     * A device row's subtitle: "本机", the client kind, "v" + version and how long ago it was last
     * seen, joined by " · ". A non-positive last-seen time is left out; a time in seconds is read as
     * such.
     */
    public static String v(long lastSeen, long now, String kind, String version, boolean current) {
        java.util.ArrayList<String> parts = new java.util.ArrayList<>();
        if (current) {
            parts.add("本机");
        }
        if (kind != null && !kind.trim().isEmpty()) {
            parts.add(kind.trim());
        }
        if (version != null && !version.trim().isEmpty()) {
            parts.add("v" + version.trim());
        }
        if (lastSeen > 0L) {
            long seenMs = lastSeen < 100000000000L ? lastSeen * 1000L : lastSeen;
            long age = now - seenMs;
            String ago;
            if (age < 60000L) {
                ago = "刚刚";
            } else if (age < 3600000L) {
                ago = (age / 60000L) + "分钟前";
            } else if (age < 86400000L) {
                ago = (age / 3600000L) + "小时前";
            } else if (age < 2592000000L) {
                ago = (age / 86400000L) + "天前";
            } else {
                ago = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date(seenMs));
            }
            parts.add(ago + "活跃");
        }
        return String.join(" · ", parts);
    }

    /** A favorite row's second line: the site of a saved page URL ("www." dropped), other text as is, null for none. */
    public static String w(String note) {
        if (note == null || note.trim().isEmpty()) {
            return null;
        }
        String text = note.trim();
        if (text.startsWith("http://") || text.startsWith("https://")) {
            try {
                String host = new java.net.URI(text).getHost();
                if (host != null && !host.isEmpty()) {
                    return host.startsWith("www.") ? host.substring(4) : host;
                }
            } catch (java.net.URISyntaxException ignored) {
            }
        }
        return text;
    }

    /**
     * The login toast after guest data was merged into the account: the positive counts of the
     * merged object's entries ("收藏 3 条 · 点赞 2 条"), or null when nothing was merged.
     */
    public static String F(org.json.JSONObject merged) {
        if (merged == null) {
            return null;
        }
        java.util.ArrayList<String> parts = new java.util.ArrayList<>();
        java.util.Iterator<String> keys = merged.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            int count = merged.optInt(key, 0);
            if (count <= 0) {
                continue;
            }
            String label;
            switch (key) {
                case "favorites":
                    label = "收藏";
                    break;
                case "likes":
                    label = "点赞";
                    break;
                case "history":
                    label = "观看记录";
                    break;
                case "comments":
                    label = "评论";
                    break;
                case "blocks":
                    label = "屏蔽";
                    break;
                default:
                    label = key;
                    break;
            }
            parts.add(label + " " + count + " 条");
        }
        return parts.isEmpty() ? null : "已登录，已合并本机数据：" + String.join(" · ", parts);
    }

    /** The toast text for a failed subtitle write-back: the error's message, or its class name. */
    public static String R(Throwable error) {
        String message = error.getMessage();
        if (message == null || message.trim().isEmpty()) {
            message = error.getClass().getSimpleName();
        }
        return "回写失败：" + message;
    }

    /** The text for a failed comment action: known error codes, then a Chinese server message, then a generic one. */
    public static String q(app.cover.ApiException error) {
        String code = error.errorCode;
        if ("login_required".equals(code) || "session_revoked".equals(code) || error.statusCode == 401) {
            return "请先登录";
        }
        if ("rate_limited".equals(code) || error.statusCode == 429) {
            return "操作太频繁，稍后再试";
        }
        if (error.statusCode == 404) {
            return "评论已不存在";
        }
        String message = error.getMessage();
        if (message != null) {
            for (int i = 0; i < message.length(); i++) {
                char c = message.charAt(i);
                if (c >= '\u4e00' && c < '\ua000') {
                    return message;
                }
            }
        }
        return "请稍后重试";
    }

    /** Local nickname check (the server's name_length rule): null when valid, else the text to show. */
    public static String G(String name) {
        int length = name == null ? 0 : name.codePointCount(0, name.length());
        if (length < 2 || length > 16) {
            return "昵称 2–16 个字";
        }
        return null;
    }

    /**
     * Runs an SMB read, reconnecting and retrying after a failure: while giveUp answers false (the
     * stream is open and no newer read took over), retry() reconnects and re-arms the watchdog and
     * the read runs again, at most twice more; otherwise the failure is thrown.
     */
    public static Object N(kotlin.jvm.functions.Function0 giveUp, kotlin.jvm.functions.Function0 retry, kotlin.jvm.functions.Function0 read) {
        int retries = 0;
        while (true) {
            try {
                return read.invoke();
            } catch (Throwable failure) {
                if (retries >= 2 || Boolean.TRUE.equals(giveUp.invoke())) {
                    throw sneaky(failure);
                }
                retries++;
                retry.invoke();
            }
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
        throw (T) t;
    }
}
