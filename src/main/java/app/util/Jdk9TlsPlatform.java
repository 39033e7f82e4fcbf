/*
 * Configures ALPN through the standard SSLParameters application protocol list, and reads the
 * negotiated protocol back from the socket. alpnSupported is decided once, when the class loads,
 * from the Java specification version. If that version cannot be parsed, it instead checks whether
 * SSLSocket has getApplicationProtocol.
 */
package app.util;

import Z1.p_2;

import e2.v_2;

import app.util.n_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

// Platform using the JDK 9 ALPN API of SSLSocket.
public final class Jdk9TlsPlatform extends n_2 {

    /**
     * True when the specification version is 9 or higher, or, for an unparsable version, when the
     * method exists.
     */
    public static final boolean alpnSupported;

    @Override
    public final void d(SSLSocket sslSocket, String hostname, List protocols) {
        SSLParameters parameters = sslSocket.getSSLParameters();
        List protocolStrings = new ArrayList();
        for (Object element : protocols) {
            // HTTP_1_0 is left out of the offered list, and the remaining entries keep their
            // order.
            if ((v_2) element != v_2.HTTP_1_0) {
                protocolStrings.add(element);
            }
        }
        ArrayList protocolNames = new ArrayList(E1.k_2.N(protocolStrings));
        Iterator it = protocolStrings.iterator();
        while (it.hasNext()) {
            // The a field of each remaining entry is the name offered during the handshake.
            protocolNames.add(((v_2) it.next()).a);
        }
        parameters.setApplicationProtocols(((String[]) protocolNames.toArray(new String[0])));
        // The parameters are changed on a separate object, so they only take effect once set back
        // on the socket.
        sslSocket.setSSLParameters(parameters);
    }

    @Override
    public final String f(SSLSocket sslSocket) {
        try {
            String protocol = sslSocket.getApplicationProtocol();
            // A null or empty result both mean that no protocol was chosen, so both return null.
            if (protocol != null ? protocol.equals("") : true) {
                protocol = null;
            }
            return protocol;
        } catch (UnsupportedOperationException unused) {
            return null;
        }
    }

    static {
        Integer version;
        String property = System.getProperty("java.specification.version");
        if (property != null) {
            // version stays null when the property is missing or p_2.c0 yields null, which leads
            // to the method probe below.
            version = p_2.c0(property);
        } else {
            version = null;
        }
        boolean atLeast9 = false;
        if (version != null) {
            if (version.intValue() >= 9) {
                atLeast9 = true;
            }
            alpnSupported = atLeast9;
        } else {
            // Without a parsable version, probe for the API itself.
            boolean available = false;
            try {
                SSLSocket.class.getMethod("getApplicationProtocol", null);
                available = true;
            } catch (NoSuchMethodException unused) {
            }
            alpnSupported = available;
        }
    }

    public Jdk9TlsPlatform() {
        super(0);
    }
}
