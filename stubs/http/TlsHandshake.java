// Stand-in: okhttp3.Handshake under the readable name http.TlsHandshake (peer certificates come from a supplier, read once).
package http;

import java.util.List;

public class TlsHandshake {
    public final e2.B_2 tlsVersion;
    public final CipherSuiteType cipherSuite;
    public final List localCertificates;
    private final Object peerCertificatesSupplier;
    private List peerCertificates;

    public TlsHandshake(e2.B_2 tlsVersion, CipherSuiteType cipherSuite, List localCertificates, Object peerCertificatesSupplier) {
        this.tlsVersion = tlsVersion;
        this.cipherSuite = cipherSuite;
        this.localCertificates = localCertificates;
        this.peerCertificatesSupplier = peerCertificatesSupplier;
    }

    public synchronized List peerCertificates() {
        if (peerCertificates == null) {
            Object value = peerCertificatesSupplier;
            if (value instanceof kotlin.jvm.functions.Function0) {
                // An exception from the supplier passes out here, while OkHttp's lazy
                // peerCertificates turns SSLPeerUnverifiedException into an empty list.
                value = ((kotlin.jvm.functions.Function0) value).invoke();
            } else if (value instanceof java.util.function.Supplier) {
                value = ((java.util.function.Supplier) value).get();
            }
            peerCertificates = value instanceof List ? (List) value : java.util.Collections.emptyList();
        }
        return peerCertificates;
    }
}
