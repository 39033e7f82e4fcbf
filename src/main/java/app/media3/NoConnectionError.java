/*
 * ErrorType subclass with one shared instance whose message asks the user to check the network and
 * retry.
 */
package app.media3;

import errors.ErrorType;

public final class NoConnectionError extends ErrorType {

    public static final NoConnectionError noConnection = new NoConnectionError("没连上服务器，检查网络后重试");

    public NoConnectionError(Object message) {
        super(message);
    }

}
