// Stand-in: okhttp3.internal.platform.Platform under its shrunk name app.util.n_2 (R8-merged, ctor takes the class id);
// the defaults are Platform's.
package app.util;

import java.util.List;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

public abstract class n_2 {
    public final int id;

    public n_2(int id) {
        this.id = id;
    }

    /** buildCertificateChainCleaner. */
    public R.g_2 b(X509TrustManager trustManager) {
        return new q2.a_2(c(trustManager));
    }

    /** buildTrustRootIndex. */
    public okhttp3.internal.tls.TrustRootIndex c(X509TrustManager trustManager) {
        return new okhttp3.internal.tls.BasicTrustRootIndex(trustManager.getAcceptedIssuers());
    }

    /** configureTlsExtensions. */
    public void d(SSLSocket sslSocket, String hostname, List protocols) {
    }

    /** getSelectedProtocol. */
    public String f(SSLSocket sslSocket) {
        return null;
    }

    /** isCleartextTrafficPermitted. */
    public boolean h(String hostname) {
        return true;
    }
}
