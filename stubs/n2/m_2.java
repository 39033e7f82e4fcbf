// Stand-in: okhttp3.internal.platform.android.SocketAdapter under its shrunk name n2.m_2.
package n2;

import java.util.List;
import javax.net.ssl.SSLSocket;

public interface m_2 {
    /** matchesSocket. */
    boolean a(SSLSocket sslSocket);

    /** isSupported. */
    boolean c();

    /** configureTlsExtensions(socket, hostname, protocols as e2.v_2). */
    void d(SSLSocket sslSocket, String hostname, List protocols);

    /** getSelectedProtocol. */
    String b(SSLSocket sslSocket);
}
