/*
 * Carries a failed request's details as an IOException: the HTTP-style status code, an optional
 * error code, an optional line and column, a retryable flag and extra detail, all fixed at
 * construction.
 */
package app.cover;

import kotlin.jvm.internal.Intrinsics;
import java.io.IOException;

public final class ApiException extends IOException {
    public static final int VERSION = 0;
    public final int statusCode;
    public final String errorCode;
    public final Integer line;
    public final Integer column;
    public final boolean retryable;
    public final String detail;

    public ApiException(int statusCode, String errorCode, String message, Integer line, Integer column, boolean retryable, String detail) {
        super(message);
        // The message must not be null; the Kotlin check throws after super has already stored it.
        Intrinsics.checkNotNullParameter(message, "message");
        
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.line = line;
        this.column = column;
        this.retryable = retryable;
        this.detail = detail;
        
    }
}
