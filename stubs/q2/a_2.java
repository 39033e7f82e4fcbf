// Stand-in: okhttp3.internal.tls.BasicCertificateChainCleaner under its shrunk name q2.a_2; hands on to OkHttp.
package q2;

import java.security.cert.Certificate;
import java.util.List;
import javax.net.ssl.SSLPeerUnverifiedException;

public class a_2 extends R.g_2 {
    private final okhttp3.internal.tls.BasicCertificateChainCleaner real;

    public a_2(okhttp3.internal.tls.TrustRootIndex trustRootIndex) {
        this.real = new okhttp3.internal.tls.BasicCertificateChainCleaner(trustRootIndex);
    }

    @Override
    public List<Certificate> clean(List<? extends Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
        return real.clean(chain, hostname);
    }
}
