/*
 * ErrorType for sending too often; the message gives the wait in seconds when it is known.
 */
package app.media3;

import errors.ErrorType;

public final class RateLimitError extends ErrorType {

    public final Integer retryAfterSec;

    public RateLimitError(Integer retryAfterSec) {
        super(retryAfterSec != null
                ? "发送太频繁，" + retryAfterSec + " 秒后再试"
                : "发送太频繁，稍后再试");

        this.retryAfterSec = retryAfterSec;
    }

}
