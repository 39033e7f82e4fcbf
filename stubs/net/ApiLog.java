// Stand-in: okhttp3.MediaType under the readable name net.ApiLog; hands on to OkHttp.
package net;

public class ApiLog extends http.ApiLog {
    public ApiLog(okhttp3.MediaType real) {
        super(real);
    }
}
