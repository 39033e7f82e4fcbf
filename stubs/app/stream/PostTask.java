// Stand-in: okio's socket AsyncTimeout (SocketAsyncTimeout) under the readable name app.stream.PostTask: when the time is
// up it closes the socket, and a timeout reads as a SocketTimeoutException.
package app.stream;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

public class PostTask extends DataApi {
    public final Socket socket;

    public PostTask(Socket socket) {
        this.socket = socket;
    }

    @Override
    public IOException timeoutException(IOException cause) {
        SocketTimeoutException e = new SocketTimeoutException("timeout");
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }

    @Override
    public void timedOut() {
        try {
            socket.close();
        } catch (Exception e) {
            stream.StreamLog.LOGGER.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
        }
    }
}
