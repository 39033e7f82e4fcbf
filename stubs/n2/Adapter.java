// Stand-in helper: an n2.m_2 over a real okhttp3.internal.platform.android.SocketAdapter (base of n2.a_2 and n2.l_2).
package n2;

import java.util.ArrayList;
import java.util.List;
import javax.net.ssl.SSLSocket;

abstract class Adapter implements m_2 {
    final okhttp3.internal.platform.android.SocketAdapter real;

    Adapter(okhttp3.internal.platform.android.SocketAdapter real) {
        this.real = real;
    }

    @Override
    public boolean a(SSLSocket sslSocket) {
        return real.matchesSocket(sslSocket);
    }

    @Override
    public boolean c() {
        return real.isSupported();
    }

    /**
     * Unlike SocketAdapter, this also takes e2.v_2 protocol wrappers and turns each into an
     * okhttp3.Protocol; any other element that is not a Protocol throws ClassCastException.
     */
    @Override
    public void d(SSLSocket sslSocket, String hostname, List protocols) {
        List<okhttp3.Protocol> list = new ArrayList<>();
        for (Object protocol : protocols) {
            list.add(protocol instanceof e2.v_2 ? ((e2.v_2) protocol).toReal() : (okhttp3.Protocol) protocol);
        }
        real.configureTlsExtensions(sslSocket, hostname, list);
    }

    @Override
    public String b(SSLSocket sslSocket) {
        return real.getSelectedProtocol(sslSocket);
    }
}
