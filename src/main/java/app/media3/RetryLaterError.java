package app.media3;

import errors.ErrorType;

public final class RetryLaterError extends ErrorType {

    /** Message with the remaining minutes, rounded up and at least 1. */
    public RetryLaterError(long untilMs, long nowMs) {
        // Adding 59,999 rounds up: 61,000 ms left gives 2 minutes, and 60,000 gives 1.
        super(org.bouncycastle.jcajce.provider.digest.a_2.c(m2.d_2.g(
                (untilMs - nowMs + 59_999) / 60_000L, 1L), "尝试太多次，", " 分钟后再试"));

    }

}
