// Stand-in: OkHttp's byte-array RequestBody (RequestBody.Companion.toRequestBody) under its shrunk name e2.w_2; hands on to OkHttp.
package e2;

/**
 * Keeps the content type beside an OkHttp RequestBody built over a byte range, which gives the
 * length and writes the bytes.
 */
public class w_2 extends android.support.v4.media.session.a_2 {
    public final http.ContentType contentType;
    public final okhttp3.RequestBody real;

    public w_2(http.ContentType contentType, int byteCount, byte[] content, int offset) {
        this.contentType = contentType;
        this.real = okhttp3.RequestBody.create(content, contentType == null ? null : contentType.real, offset, byteCount);
    }

    @Override
    public http.ContentType s() {
        return contentType;
    }

    @Override
    public long r() {
        try {
            return real.contentLength();
        } catch (java.io.IOException e) {
            return -1L;
        }
    }

    @Override
    protected void writeReal(okio.BufferedSink sink) throws java.io.IOException {
        real.writeTo(sink);
    }

    @Override
    public okhttp3.RequestBody toReal() {
        return real;
    }
}
