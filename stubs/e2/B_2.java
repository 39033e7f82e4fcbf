// Stand-in: okhttp3.TlsVersion under its shrunk name e2.B_2 (same constants); hands on to OkHttp.
package e2;

public enum B_2 {
    TLS_1_3("TLSv1.3"),
    TLS_1_2("TLSv1.2"),
    TLS_1_1("TLSv1.1"),
    TLS_1_0("TLSv1"),
    SSL_3_0("SSLv3");

    public final String javaName;

    B_2(String javaName) {
        this.javaName = javaName;
    }
}
