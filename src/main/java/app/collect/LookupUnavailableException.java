package app.collect;

import java.io.IOException;

/** The server has no /v1/subtitles/lookup-batch endpoint (404/405); the collector waits long before trying again. */
public final class LookupUnavailableException extends IOException {
    public LookupUnavailableException(String message) {
        super(message);
    }
}
