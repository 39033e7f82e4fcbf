// Stand-in: okhttp3.MultipartBody.Part under its shrunk name e2.r_2; hands on to OkHttp.
package e2;

public class r_2 {
    public final okhttp3.MultipartBody.Part real;

    public r_2(m_2 headers, android.support.v4.media.session.a_2 body) {
        this(okhttp3.MultipartBody.Part.create(headers == null ? null : headers.real, body.toReal()));
    }

    public r_2(okhttp3.MultipartBody.Part real) {
        this.real = real;
    }
}
