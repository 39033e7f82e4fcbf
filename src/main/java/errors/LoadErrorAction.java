package errors;

/**
 * What a Loader does after a load error: type 0 retries, 1 retries with the error count reset, 2
 * gives up, 3 gives up and keeps the error as fatal. A retry delay of C.TIME_UNSET
 * (-9223372036854775807) means the default backoff.
 */
public final class LoadErrorAction {
    public final int type;
    public final long retryDelayMillis;

    /** The boolean is a constructor tag the shrinker added; it carries nothing. */
    public LoadErrorAction(int type, long retryDelayMillis, boolean unused) {
        this.type = type;
        this.retryDelayMillis = retryDelayMillis;
    }
}
