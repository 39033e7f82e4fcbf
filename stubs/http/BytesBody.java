// Stand-in: OkHttp's byte-array RequestBody under the readable name http.BytesBody; hands on to OkHttp.
package http;

public class BytesBody extends e2.w_2 {
    public BytesBody(ContentType contentType, int byteCount, byte[] content, int offset) {
        super(contentType, byteCount, content, offset);
    }
}
