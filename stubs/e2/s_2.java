// Stand-in: okhttp3.MultipartBody under its shrunk name e2.s_2; hands on to OkHttp.
package e2;

import java.util.List;

/**
 * Hands each call to one OkHttp MultipartBody built from the boundary, type and parts; unlike
 * OkHttp, r() turns an IOException from contentLength into -1.
 */
public class s_2 extends android.support.v4.media.session.a_2 {
    /** MultipartBody.MIXED. */
    public static final q_2 f = q_2.get("multipart/mixed");
    /** MultipartBody.FORM. */
    public static final q_2 g = q_2.get("multipart/form-data");

    public final okhttp3.MultipartBody real;
    public final http.ContentType contentType;

    public s_2(r2.j_2 boundary, http.ContentType type, List parts) {
        okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder(boundary.real.utf8());
        builder.setType(type.real);
        for (Object part : parts) {
            builder.addPart(((r_2) part).real);
        }
        this.real = builder.build();
        this.contentType = q_2.of(real.contentType());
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
