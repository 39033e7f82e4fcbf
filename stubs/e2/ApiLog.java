// Stand-in: okhttp3.MediaType under the readable name e2.ApiLog; hands on to OkHttp.
package e2;

public class ApiLog extends http.ContentType {
    public ApiLog(okhttp3.MediaType real) {
        super(real);
    }
}
