// Stand-in: okhttp3.ResponseBody under the readable name http.ResponsePayload; hands on to OkHttp.
package http;

public class ResponsePayload extends http.ResponseBody {
    public ResponsePayload(okhttp3.ResponseBody real) {
        super(real);
    }
}
