/*
 * Value object for the host, port, credentials and domain of a share connection. Two queries are
 * equal exactly when all five fields match, and hashCode folds in the same five fields with a
 * multiplier of 31, so equal queries hash alike. toString prints every field.
 */
package app.remote2;

import java.util.Objects;

import app.common.Counts;
import org.bouncycastle.jcajce.provider.digest.a_2;

public final class ShareQuery {
    public final String host;
    public final Integer port;
    public final String username;
    public final String password;
    public final String domain;

    public ShareQuery(String host, Integer port, String username, String password, String domain) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.domain = domain;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ShareQuery)) {
            return false;
        }
        ShareQuery that = (ShareQuery) other;
        // Objects.equals treats two nulls as equal, so a null field matches only null.
        if (!Objects.equals(this.host, that.host)) {
            return false;
        }
        if (!Objects.equals(this.port, that.port)) {
            return false;
        }
        if (!Objects.equals(this.username, that.username)) {
            return false;
        }
        if (!Objects.equals(this.password, that.password)) {
            return false;
        }
        if (!Objects.equals(this.domain, that.domain)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The host hash is multiplied by 31 and the port added, and that sum is multiplied by 31
        // again. Username and password are then folded in through Counts.combine with 31, and the
        // domain hash is added last.
        int n = this.host.hashCode() * 31;
        // A null port adds 0 to the hash, which agrees with equals treating two null ports as
        // equal.
        Integer port = this.port;
        return this.domain.hashCode() + Counts.combine(Counts.combine((n + (port == null ? 0 : port.hashCode())) * 31, 31, this.username), 31, this.password);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ShareQuery(host=").append(this.host).append(", port=");
        sb.append(this.port);
        sb.append(", username=");
        sb.append(this.username);
        sb.append(", password=");
        sb.append(this.password);
        sb.append(", domain=");
        return a_2.g(sb, this.domain, ")");
    }
}
