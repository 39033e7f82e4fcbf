// Stand-in: okhttp3.ResponseBody under the readable name http.ResponseBody; hands on to OkHttp.
package http;

public class ResponseBody extends e2.z_2 {
    public ResponseBody(okhttp3.ResponseBody real) {
        super(real);
    }
}
