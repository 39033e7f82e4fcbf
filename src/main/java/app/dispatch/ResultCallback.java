/*
 * Declares one callback that receives a request with its response.
 */
package app.dispatch;

public interface ResultCallback {
    void onResult(Object request, Q.p_2 response);
}
