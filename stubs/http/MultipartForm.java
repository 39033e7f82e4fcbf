// Stand-in: okhttp3.MultipartBody under the readable name http.MultipartForm; hands on to OkHttp.
package http;

import java.util.List;

public class MultipartForm extends e2.s_2 {
    /** MultipartBody.FORM. */
    public static final e2.q_2 FORM = e2.s_2.g;

    public MultipartForm(r2.j_2 boundary, ContentType type, List parts) {
        super(boundary, type, parts);
    }
}
