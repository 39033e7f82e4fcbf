/*
 * Chooses TLS socket adapters once, at construction, keeping those whose c() check passes. For
 * each socket it uses the first kept adapter whose a() accepts it, both to configure protocols and
 * to read the selected one back. Trust handling wraps the trust manager in
 * X509TrustManagerExtensions when Android accepts it and otherwise falls back to c(trustManager).
 * Cleartext permission per host comes from NetworkSecurityPolicy.
 */
package app.util;

import android.net.http.X509TrustManagerExtensions;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import c1.N_2;

import app.util.n_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

// Android platform: TLS calls go to the first supported socket adapter that matches the socket.
public final class AndroidTlsPlatform extends n_2 {

    /**
     * True only when N_2.z() holds and the device runs API level 29 or newer. The constructor
     * repeats the same test for its first candidate.
     */
    public static final boolean alpnSupported = N_2.z() && Build.VERSION.SDK_INT >= 29;

    public final ArrayList adapters;

    public AndroidTlsPlatform() {
        super(0);
        // Order sets priority: d and f take the first adapter that accepts a socket, so earlier
        // candidates win.
        ArrayList candidates = E1.h_2.c0(new n2.m_2[]{(N_2.z() && Build.VERSION.SDK_INT >= 29) ? new n2.a_2() : null, new n2.l_2(n2.f_2.f), new n2.l_2(n2.j_2.a), new n2.l_2(n2.h_2.a)});
        ArrayList supported = new ArrayList();
        for (Object candidate : candidates) {
            // Adapters that fail c() are dropped here once, so later lookups never consult them.
            if (((n2.m_2) candidate).c()) {
                supported.add(candidate);
            }
        }
        this.adapters = supported;
    }

    @Override
    public final R.g_2 b(X509TrustManager trustManager) {
        R.g_2 extensionsAdapter;
        X509TrustManagerExtensions trustManagerExtensions = null;
        // X509TrustManagerExtensions throws IllegalArgumentException for trust managers it cannot
        // wrap. That case falls through to the c(trustManager) path.
        try {
            trustManagerExtensions = new X509TrustManagerExtensions(trustManager);
        } catch (IllegalArgumentException unused) {
        }
        if (trustManagerExtensions != null) {
            extensionsAdapter = new n2.b_2(trustManager, trustManagerExtensions);
        } else {
            extensionsAdapter = null;
        }
        return extensionsAdapter == null ? new q2.a_2(c(trustManager)) : extensionsAdapter;
    }

    @Override
    public final void d(SSLSocket sslSocket, String hostname, List protocols) {
        Object firstMatch;
        // Linear search over the kept adapters. When none accepts the socket, the socket is left
        // unconfigured.
        Iterator it = this.adapters.iterator();
        while (true) {
            if (!it.hasNext()) {
                firstMatch = null;
                break;
            }
            Object element = it.next();
            if (((n2.m_2) element).a(sslSocket)) {
                firstMatch = element;
                break;
            }
        }
        n2.m_2 socketAdapter = (n2.m_2) firstMatch;
        if (socketAdapter != null) {
            socketAdapter.d(sslSocket, hostname, protocols);
        }
    }

    @Override
    public final String f(SSLSocket sslSocket) {
        Object firstMatch;
        Iterator it = this.adapters.iterator();
        while (true) {
            if (!it.hasNext()) {
                firstMatch = null;
                break;
            }
            Object element = it.next();
            if (((n2.m_2) element).a(sslSocket)) {
                firstMatch = element;
                break;
            }
        }
        n2.m_2 socketAdapter = (n2.m_2) firstMatch;
        // Null when no adapter accepts the socket.
        String selectedProtocol = socketAdapter != null ? socketAdapter.b(sslSocket) : null;
        return selectedProtocol;
    }

    @Override
    public final boolean h(String hostname) {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
    }
}
