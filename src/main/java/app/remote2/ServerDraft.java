/*
 * Server settings in editable form: the fields of ServerConfig without an id, and with the port
 * kept as unparsed text. equals, hashCode and toString cover all ten fields.
 */
package app.remote2;

import java.util.Objects;

public final class ServerDraft {
    public final Protocol protocol;
    public final String name;
    public final String host;
    /**
     * The port is kept as text, so an entry that is not a number is held as typed; unlike
     * ServerConfig.port, it is hashed without a null check.
     */
    public final String port;
    public final String share;
    public final String path;
    public final String username;
    public final String domain;
    public final boolean secure;
    public final boolean trustSelfSigned;

    /**
     * No validation happens here; every argument is stored exactly as given.
     */
    public ServerDraft(Protocol protocol, String name, String host, String port, String share, String path, String username, String domain, boolean secure, boolean trustSelfSigned) {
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

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServerDraft)) {
            return false;
        }
        ServerDraft serverDraft = (ServerDraft) obj;
        // Drafts are equal only when all ten fields match, so two drafts that differ only by a
        // trailing space in the host are different.
        if (this.protocol != serverDraft.protocol) {
            return false;
        }
        if (!Objects.equals(this.name, serverDraft.name)) {
            return false;
        }
        if (!Objects.equals(this.host, serverDraft.host)) {
            return false;
        }
        if (!Objects.equals(this.port, serverDraft.port)) {
            return false;
        }
        if (!Objects.equals(this.share, serverDraft.share)) {
            return false;
        }
        if (!Objects.equals(this.path, serverDraft.path)) {
            return false;
        }
        if (!Objects.equals(this.username, serverDraft.username)) {
            return false;
        }
        if (!Objects.equals(this.domain, serverDraft.domain)) {
            return false;
        }
        if (this.secure != serverDraft.secure) {
            return false;
        }
        return this.trustSelfSigned == serverDraft.trustSelfSigned;
    }

    @Override
    public final int hashCode() {
        // Each String field, port included, is hashed directly, so all must be non-null; the
        // booleans go in last, in the same order as equals.
        int result = this.protocol.hashCode();
        result = result * 31 + this.name.hashCode();
        result = result * 31 + this.host.hashCode();
        result = result * 31 + this.port.hashCode();
        result = result * 31 + this.share.hashCode();
        result = result * 31 + this.path.hashCode();
        result = result * 31 + this.username.hashCode();
        result = result * 31 + this.domain.hashCode();
        result = result * 31 + Boolean.hashCode(this.secure);
        return result * 31 + Boolean.hashCode(this.trustSelfSigned);
    }

    @Override
    public final String toString() {
        // Prints every field, so two drafts that compare equal print the same text.
        return "ServerDraft(protocol=" + this.protocol + ", name=" + this.name + ", host=" + this.host + ", port=" + this.port + ", share=" + this.share + ", path=" + this.path + ", username=" + this.username + ", domain=" + this.domain + ", secure=" + this.secure + ", trustSelfSigned=" + this.trustSelfSigned + ")";
    }
}
