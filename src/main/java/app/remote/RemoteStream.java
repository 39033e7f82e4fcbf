package app.remote;

import java.io.IOException;

/**
 * An open stream on a remote file that the player reads from; BackgroundTask kind 10 closes it
 * once the result it fed has been delivered.
 */
public interface RemoteStream {
    void close() throws IOException;
}
