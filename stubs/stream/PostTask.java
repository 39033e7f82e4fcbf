// Stand-in: okio's SocketAsyncTimeout under the readable name stream.PostTask; is-an app.stream.PostTask.
package stream;

import java.net.Socket;

public class PostTask extends app.stream.PostTask {
    public PostTask(Socket socket) {
        super(socket);
    }
}
