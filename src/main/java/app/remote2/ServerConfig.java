/*
 * Immutable saved server connection: protocol, address, share, path, login name and TLS flags,
 * plus an id. effectivePort and getUrl derive the port and base URL from these fields, and
 * displayName chooses the title to show.
 */
package app.remote2;

import java.util.Objects;

import kotlin.text.StringsKt;

public final class ServerConfig {
    public final String id;
    public final Protocol protocol;
    public final String name;
    public final String host;
    /**
     * Null means no port was entered; effectivePort then picks a default.
     */
    public final Integer port;
    public final String share;
    public final String path;
    public final String username;
    public final String domain;
    /**
     * secure selects https in getUrl and port 443 for WebDAV when no port is set.
     */
    public final boolean secure;
    public final boolean trustSelfSigned;

    public ServerConfig(String id, Protocol protocol, String name, String host, Integer port, String share, String path, String username, String domain, boolean secure, boolean trustSelfSigned) {
        this.id = id;
        this.protocol = protocol;
        this.name = name;
        this.host = host;
        this.port = port;
        this.share = share;
        this.path = path;
        this.username = username;
        this.domain = domain;
        this.secure = secure;
        this.trustSelfSigned = trustSelfSigned;
    }

    public final String displayName() {
        String str = this.name;
        // A blank name, empty or only whitespace, falls back to the host.
        return StringsKt.isBlank(str) ? this.host : str;
    }

    public final int effectivePort() {
        Integer num = this.port;
        // An explicit port always wins: port 8080 gives 8080 for any protocol.
        if (num != null) {
            return num.intValue();
        }
        // Only WebDAV over TLS has its own default: secure WebDAV with no port gives 443, while
        // SMB with no port gives 445 from Protocol.
        if (this.protocol == Protocol.WEBDAV && this.secure) {
            return 443;
        }
        return this.protocol.defaultPort;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ServerConfig) {
            ServerConfig serverConfig = (ServerConfig) obj;
            // All eleven fields take part, with port compared as a nullable Integer.
            if (!Objects.equals(this.id, serverConfig.id)) {
                return false;
            }
            if (this.protocol != serverConfig.protocol) {
                return false;
            }
            if (!Objects.equals(this.name, serverConfig.name)) {
                return false;
            }
            if (!Objects.equals(this.host, serverConfig.host)) {
                return false;
            }
            if (!Objects.equals(this.port, serverConfig.port)) {
                return false;
            }
            if (!Objects.equals(this.share, serverConfig.share)) {
                return false;
            }
            if (!Objects.equals(this.path, serverConfig.path)) {
                return false;
            }
            if (!Objects.equals(this.username, serverConfig.username)) {
                return false;
            }
            if (!Objects.equals(this.domain, serverConfig.domain)) {
                return false;
            }
            if (this.secure != serverConfig.secure) {
                return false;
            }
            return this.trustSelfSigned == serverConfig.trustSelfSigned;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each String field is hashed directly and must be non-null; only port is null-checked,
        // and it contributes 0 when absent.
        int result = this.id.hashCode();
        result = result * 31 + this.protocol.hashCode();
        result = result * 31 + this.name.hashCode();
        result = result * 31 + this.host.hashCode();
        Integer num = this.port;
        result = result * 31 + (num == null ? 0 : num.hashCode());
        result = result * 31 + this.share.hashCode();
        result = result * 31 + this.path.hashCode();
        result = result * 31 + this.username.hashCode();
        result = result * 31 + this.domain.hashCode();
        result = result * 31 + Boolean.hashCode(this.secure);
        return result * 31 + Boolean.hashCode(this.trustSelfSigned);
    }

    public final String getUrl() {
        return (this.secure ? "https" : "http") + "://" + this.host + ":" + effectivePort();
    }

    @Override
    public final String toString() {
        return "ServerConfig(id=" + this.id + ", protocol=" + this.protocol + ", name=" + this.name + ", host=" + this.host + ", port=" + this.port + ", share=" + this.share + ", path=" + this.path + ", username=" + this.username + ", domain=" + this.domain + ", secure=" + this.secure + ", trustSelfSigned=" + this.trustSelfSigned + ")";
    }
}
