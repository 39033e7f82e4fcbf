// Stand-in: okhttp3.MultipartBody.Part.Companion under the readable name multipart.MultipartParts; hands on to OkHttp.
package multipart;

public final class MultipartParts {
    private MultipartParts() {
    }

    public static e2.r_2 createFormData(String name, String filename, android.support.v4.media.session.a_2 body) {
        return app.ui2.C1_2.f(name, filename, body);
    }
}
