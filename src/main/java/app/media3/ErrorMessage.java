/*
 * ErrorType subclass that only passes its message to the superclass.
 */
package app.media3;

import errors.ErrorType;

public final class ErrorMessage extends ErrorType {

    public ErrorMessage(Object message) {
        super(message);
    }
}
