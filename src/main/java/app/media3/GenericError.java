/*
 * ErrorType subclass that only passes its message to the superclass.
 */
package app.media3;

import errors.ErrorType;

public final class GenericError extends ErrorType {
    public GenericError(Object message) {
        super(message);
    }
}
