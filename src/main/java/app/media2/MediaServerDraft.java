/*
 * Unsaved form values for a server, compared, hashed and printed field by field. It carries no
 * server id, so equality depends on the form values alone.
 */
package app.media2;

import java.util.Objects;

/** 待保存的服务器表单值，端口保持为原始输入字符串。 */
public final class MediaServerDraft {
    public final ServerType type;
    public final String name;
    public final String host;
    /**
     * Kept as typed, so 8096 and 08096 make unequal drafts even though they name the same number.
     */
    public final String port;
    public final boolean secure;
    public final boolean trustSelfSigned;
    public final String username;

    public MediaServerDraft(ServerType type, String name, String host, String port, boolean secure, boolean trustSelfSigned, String username) {
        this.type = type;
        this.name = name;
        this.host = host;
        this.port = port;
        this.secure = secure;
        this.trustSelfSigned = trustSelfSigned;
        this.username = username;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MediaServerDraft)) return false;
        MediaServerDraft they = (MediaServerDraft) other;
        // type is an enum, so identity comparison is enough.
        if (this.type != they.type) return false;
        if (!Objects.equals(this.name, they.name)) return false;
        if (!Objects.equals(this.host, they.host)) return false;
        if (!Objects.equals(this.port, they.port)) return false;
        if (this.secure != they.secure) return false;
        if (this.trustSelfSigned != they.trustSelfSigned) return false;
        if (!Objects.equals(this.username, they.username)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Every object field, port included, must be non-null for hashCode, unlike
        // MediaServerConfig where port may be null.
        int result = this.type.hashCode();
        result = result * 31;
        result += this.name.hashCode();
        result = result * 31;
        result += this.host.hashCode();
        result = result * 31;
        result += this.port.hashCode();
        result = result * 31;
        result += Boolean.hashCode(this.secure);
        result = result * 31;
        result += Boolean.hashCode(this.trustSelfSigned);
        result = result * 31;
        result += this.username.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "MediaServerDraft(type=" + this.type + ", name=" + this.name + ", host=" + this.host + ", port=" + this.port + ", secure=" + this.secure + ", trustSelfSigned=" + this.trustSelfSigned + ", username=" + this.username + ")";
    }
}
