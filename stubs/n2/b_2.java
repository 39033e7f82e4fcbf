// Stand-in: okhttp3.internal.platform.android.AndroidCertificateChainCleaner under its shrunk name n2.b_2; hands on to OkHttp.
package n2;

import java.security.cert.Certificate;
import java.util.List;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

public class b_2 extends R.g_2 {
    private final okhttp3.internal.platform.android.AndroidCertificateChainCleaner real;

    public b_2(X509TrustManager trustManager, android.net.http.X509TrustManagerExtensions extensions) {
        this.real = new okhttp3.internal.platform.android.AndroidCertificateChainCleaner(trustManager, extensions);
    }

    @Override
    public List<Certificate> clean(List<? extends Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
        return real.clean(chain, hostname);
    }
}
