// Stand-in: okhttp3.OkHttpClient.Builder under the readable name http.HttpClientBuilder; hands on to OkHttp.
package http;

public class HttpClientBuilder extends e2.t_2 {
}
