// Stand-in: okhttp3.Protocol under its shrunk name e2.v_2; field a is the protocol string.
package e2;

public enum v_2 {
    HTTP_1_0("http/1.0"),
    HTTP_1_1("http/1.1"),
    H2_PRIOR_KNOWLEDGE("h2_prior_knowledge"),
    HTTP_2("h2"),
    QUIC("quic");

    public final String a;

    v_2(String protocol) {
        this.a = protocol;
    }

    public okhttp3.Protocol toReal() {
        return okhttp3.Protocol.valueOf(name());
    }

    @Override
    public String toString() {
        return a;
    }
}
