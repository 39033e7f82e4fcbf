/*
 * ErrorType subclass with one shared instance whose message says the email format is wrong.
 */
package app.media3;

import errors.ErrorType;

public final class InvalidEmailError extends ErrorType {

    public static final InvalidEmailError invalidEmail = new InvalidEmailError("邮箱格式不对");

    public InvalidEmailError(Object message) {
        super(message);
    }
}
