// Stand-in: okhttp3.ResponseBody under the readable name app.response.ResponseBody; hands on to OkHttp.
package app.response;

public class ResponseBody extends http.ResponsePayload {
    public ResponseBody(okhttp3.ResponseBody real) {
        super(real);
    }
}
