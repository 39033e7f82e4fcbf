/*
 * Stored description of one media server, turned into the API root by baseUrl and into list text
 * by displayName and label. The port is optional: baseUrl fills in the protocol default while
 * label leaves it out. Equality and hashing cover all eight fields, the id included.
 */
package app.media2;

import java.util.Objects;

/** 一台媒体服务器的地址。 */
public final class MediaServerConfig {
    public final String serverId;
    public final ServerType type;
    public final String name;
    public final String host;
    /**
     * Null means no port was given.
     */
    public final Integer port;
    public final boolean secure;
    public final boolean trustSelfSigned;
    public final String username;

    public MediaServerConfig(String serverId, ServerType type, String name, String host, Integer port, boolean secure, boolean trustSelfSigned, String username) {
        this.serverId = serverId;
        this.type = type;
        this.name = name;
        this.host = host;
        this.port = port;
        this.secure = secure;
        this.trustSelfSigned = trustSelfSigned;
        this.username = username;
    }

    /** 拼出 API 根地址，如 {@code https://192.168.1.20:8096}；未填端口时按协议取 443 或 80。 */
    public String baseUrl() {
        String scheme = secure ? "https" : "http";
        int port = this.port != null ? this.port : (secure ? 443 : 80);
        return scheme + "://" + host + ":" + port;
    }

    /** 列表里展示用的标题；名称为空白时退回主机。 */
    public String displayName() {
        // Falls back to host when Z1.i.u0 holds for name.
        return Z1.i.u0(name) ? host : name;
    }

    /** 列表里的副标题：服务器类型 + 地址。 */
    public String label() {
        String where = (port != null) ? host + ":" + port : host;
        String scheme = secure ? "https://" : "http://";
        return type.label + " · " + scheme + where;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MediaServerConfig)) return false;
        MediaServerConfig they = (MediaServerConfig) other;
        if (!Objects.equals(this.serverId, they.serverId)) return false;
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
        // Only port may be null here; serverId, type, name, host and username must be non-null for
        // hashCode.
        int result = this.serverId.hashCode();
        result = result * 31;
        result += this.type.hashCode();
        result = result * 31;
        result += this.name.hashCode();
        result = result * 31;
        result += this.host.hashCode();
        result = result * 31;
        result += (this.port == null ? 0 : this.port.hashCode());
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
        return "MediaServerConfig(id=" + this.serverId + ", type=" + this.type + ", name=" + this.name + ", host=" + this.host + ", port=" + this.port + ", secure=" + this.secure + ", trustSelfSigned=" + this.trustSelfSigned + ", username=" + this.username + ")";
    }
}
