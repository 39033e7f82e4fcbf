/*
 * ErrorType subclass with one shared instance whose message says the code expired.
 */
package app.media3;

import errors.ErrorType;

public final class CodeExpiredError extends ErrorType {

    public static final CodeExpiredError expired = new CodeExpiredError("验证码过期了，请重新获取");

    public CodeExpiredError(Object message) {
        super(message);
    }
}
