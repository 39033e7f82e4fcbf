// Stand-in: okhttp3.MultipartBody.Part.Companion.createFormData under the shrunk static-merge name app.ui2.C1_2; hands on to OkHttp.
package app.ui2;

public final class C1_2 {
    private C1_2() {
    }

    /** createFormData(name, filename, body). */
    public static e2.r_2 f(String name, String filename, android.support.v4.media.session.a_2 body) {
        return new e2.r_2(okhttp3.MultipartBody.Part.createFormData(name, filename, body.toReal()));
    }
}
