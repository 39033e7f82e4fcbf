// Stand-in: OkHttp's byte-array RequestBody under the readable name http.BytesRequestBody; hands on to OkHttp.
package http;

public class BytesRequestBody extends BytesBody {
    public BytesRequestBody(ContentType contentType, int byteCount, byte[] content, int offset) {
        super(contentType, byteCount, content, offset);
    }
}
