/*
 * IOException subclass carrying only a message, so callers can catch it as IOException.
 */
package app.download;

import java.io.IOException;

public final class DownloadException extends IOException {

    public DownloadException(String message) {
        super(message);
    }
}
