/*
 * Contract the browsing and playback code uses for one server: list, search and getSubtitle may
 * fail with IOException, while the two URL getters declare no checked exception.
 */
package app.media2;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 一台媒体服务器的 API 抽象。
 */
public interface MediaApi extends Closeable {

    /** 列出某目录（parentId 为 null 表示根）下的条目，按名称排序。 */
    List list(String parentId) throws IOException, JSONException;

    /** 在整个媒体库里搜索条目。空白关键词返回空列表。 */
    List search(String term) throws IOException, JSONException;

    /** 条目海报地址；没有标签时返回 {@code null}。 */
    String getImageUrl(int maxWidth, String itemId, String tag);

    /** 直连流地址，已带上登录令牌、设备标识与播放会话标识，可直接交给播放器。 */
    String getVideoUrl(String itemId, String playSessionId);

    /** 某条目某外挂字幕轨的原始字幕文本。 */
    String getSubtitle(String itemId, MediaSubtitleTrack track, String mediaSourceId) throws IOException;

    /**
     * Returns the login session this client works under.
     */
    MediaSession getSession();
}
