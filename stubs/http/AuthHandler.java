// Stand-in: okhttp3.Authenticator under the readable name http.AuthHandler.
package http;

public interface AuthHandler {
    /** The request to retry with credentials, or null to give up. */
    Y.e authenticate(ConnectionRoute route, HttpResponse response) throws Exception;
}
