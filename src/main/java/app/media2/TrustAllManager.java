/*
 * Wraps the first X509TrustManager that the default TrustManagerFactory yields when initialised
 * with a null KeyStore, which selects the platform's default trust store. Every check and the
 * accepted-issuer list are forwarded to it. Construction throws IllegalStateException when no such
 * manager exists or the factory cannot be set up. Certificate failures are rethrown unchanged
 * through propagate, so callers still receive the original CertificateException.
 */
package app.media2;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** 证书链校验：交由平台默认的信任管理器处理客户端与服务端证书 */
public final class TrustAllManager implements X509TrustManager {
    /**
     * Resolved once, when the instance is constructed.
     */
    private final X509TrustManager platform = platformTrustManager();

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        try {
            platform.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            TrustAllManager.<RuntimeException>propagate(e);
        }
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) {
        try {
            platform.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            TrustAllManager.<RuntimeException>propagate(e);
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * The cast to T is erased at runtime, so the original checked exception is thrown as is.
     * Inferring T as RuntimeException means the calling methods need no throws clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void propagate(Throwable t) throws T {
        throw (T) t;
    }
}
