/*
 * Rejects every hostname when there is no platform default verifier, or when that default is this
 * class itself, since delegating to itself would recurse without end.
 */
package app.media2;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/** 主机名核验：交由平台默认的主机名核验器处理 */
public final class TrustAllHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        HostnameVerifier platform = HttpsURLConnection.getDefaultHostnameVerifier();
        if (platform == null || platform instanceof TrustAllHostnameVerifier) {
            return false;
        }
        return platform.verify(hostname, session);
    }
}
