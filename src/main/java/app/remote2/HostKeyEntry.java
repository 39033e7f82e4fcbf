/*
 * Immutable value for one saved host key, made of a host, a port and a fingerprint string. equals
 * compares all three fields, with host and fingerprint compared by value, and hashCode folds in
 * the same three fields, so entries can serve as keys in hash-based collections.
 */
package app.remote2;


import kotlin.jvm.internal.Intrinsics;
public final class HostKeyEntry {
    public final String host;
    public final int port;
    public final String fingerprint;

    public HostKeyEntry(String host, int port, String fingerprint) {
        // Only host is checked for null here; fingerprint is stored as passed.
        Intrinsics.checkNotNullParameter(host, "host");
        this.host = host;
        this.port = port;
        this.fingerprint = fingerprint;
    }

    /**
     * Joins host and port with a colon as given, without the lowercasing that
     * HostKeyStore.storeKey applies, so "Example.com" and 22 give "Example.com:22".
     */
    public final String hostPort() {
        return host + ":" + port;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HostKeyEntry)) {
            return false;
        }
        HostKeyEntry other = (HostKeyEntry) o;
        String otherHost = other.host;
        if (!Intrinsics.areEqual(this.host, otherHost)) {
            return false;
        }
        if (this.port != other.port) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fingerprint, other.fingerprint)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = this.host.hashCode() * 31;
        int portHash = G.h_2.a(this.port, hash, 31);
        return this.fingerprint.hashCode() + portHash;
    }

    @Override
    public final String toString() {
        return org.bouncycastle.jcajce.provider.digest.a_2.g(new StringBuilder("Entry(host=").append(this.host)
                .append(", port=").append(this.port).append(", fingerprint="), this.fingerprint, ")");
    }
}
