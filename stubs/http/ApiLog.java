// Stand-in: okhttp3.MediaType under the readable name http.ApiLog; hands on to OkHttp.
package http;

public class ApiLog extends http.ContentType {
    public ApiLog(okhttp3.MediaType real) {
        super(real);
    }
}
