// Stand-in: okhttp3.TlsVersion under the readable name http.TlsProtocol (same constants); hands on to OkHttp.
package http;

public enum TlsProtocol {
    TLS_1_3("TLSv1.3"),
    TLS_1_2("TLSv1.2"),
    TLS_1_1("TLSv1.1"),
    TLS_1_0("TLSv1"),
    SSL_3_0("SSLv3");

    public final String javaName;

    TlsProtocol(String javaName) {
        this.javaName = javaName;
    }

    /** TlsVersion.forJavaName. */
    public static TlsProtocol forJavaName(String javaName) {
        for (TlsProtocol version : values()) {
            if (version.javaName.equals(javaName)) {
                return version;
            }
        }
        throw new IllegalArgumentException("Unexpected TLS version: " + javaName);
    }
}
