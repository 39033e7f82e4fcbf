/*
 * Server kinds a config or draft can name; label supplies the brand text in
 * MediaServerConfig.label().
 */
package app.media2;

/**
 * 支持的媒体服务器种类。
 */
public enum ServerType {
    JELLYFIN("Jellyfin"),
    EMBY("Emby"),
    PLEX("Plex");

    /** 展示用的品牌名。 */
    public final String label;

    ServerType(String label) {
        this.label = label;
    }
}
