// Stand-in: okhttp3.MultipartBody.Builder under its shrunk name Z0.j_2 (R8-merged, class id 13); hands on to OkHttp.
package Z0;

import java.util.ArrayList;
import java.util.UUID;

public class j_2 {
    /** boundary. */
    public final Object b;
    /** type. */
    public Object c;
    /** parts (e2.r_2). */
    public final ArrayList d = new ArrayList();

    public j_2(int id) {
        // A random-UUID boundary, as MultipartBody.Builder() makes.
        this.b = new bytes.ByteSequence(okio.ByteString.encodeUtf8(UUID.randomUUID().toString()));
        this.c = e2.s_2.f;
    }

    /** setType. */
    public void M(http.ContentType type) {
        if (!"multipart".equals(type.real.type())) {
            throw new IllegalArgumentException("multipart != " + type);
        }
        this.c = type;
    }

    /** addFormDataPart(name, value). */
    public void d(String name, String value) {
        d.add(new e2.r_2(okhttp3.MultipartBody.Part.createFormData(name, value)));
    }
}
