/*
 * Talks to one media server over HTTP for a logged-in MediaSession. list and search build item
 * query URLs and go through fetchItems, getSubtitle downloads subtitle text, and getVideoUrl and
 * getImageUrl only assemble strings without sending anything. Every request passes through
 * execute, which turns a 401 into an IOException before callers see the status; fetchItems and
 * getSubtitle then reject other unsuccessful responses themselves. The base URL comes from
 * MediaServerConfig and the user id and token from the session, all held in final fields.
 */
package app.media2;

import kotlin.collections.CollectionsKt;
import R.CommonUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Jellyfin / Emby REST 客户端。列表请求用 {@code X-Emby-Token} 头鉴权，其余地址把令牌放在 {@code api_key} 参数里。
 */
public final class MediaServerClient2 implements MediaApi {

    public static final e2.q_2 JSON_MEDIA_TYPE = m2.d_2.q("application/json; charset=utf-8");

    public final MediaServerConfig config;
    public final e2.u_2 client;
    public final MediaSession session;
    /**
     * Sent with every stream URL as the DeviceId parameter.
     */
    public final String deviceId;

    public MediaServerClient2(MediaServerConfig config, e2.u_2 client, MediaSession session, String deviceId) {
        this.config = config;
        this.client = client;
        this.session = session;
        this.deviceId = deviceId;
    }

    @Override
    public MediaSession getSession() {
        return session;
    }

    @Override
    public void close() {
        // 没有需要释放的资源。
    }

    /** 列出某目录（parentId 为 null 表示媒体库根）下的条目，按名称排序。 */
    @Override
    public List list(String parentId) throws IOException, JSONException {
        StringBuilder url = new StringBuilder()
                .append(config.baseUrl())
                .append("/Users/").append(session.userId)
                .append("/Items?Recursive=false&SortBy=SortName&SortOrder=Ascending"
                        + "&Fields=BasicSyncInfo,PrimaryImageAspectRatio,MediaSources");
        if (parentId != null) {
            // parentId is appended as is, without URL encoding.
            url.append("&ParentId=").append(parentId);
        }
        return fetchItems(url.toString(), "列目录失败");
    }

    /** 在整个媒体库里搜索电影、剧集、视频、剧与季，最多 200 条，按名称排序。 */
    @Override
    public List search(String term) throws IOException, JSONException {
        // The value returned by Z1.i.O0 is what gets both tested and sent; when it is empty no
        // request is made.
        String keyword = Z1.i.O0(term).toString();
        if (keyword.length() == 0) {
            return CollectionsKt.emptyList();
        }
        // Encoding keeps spaces and symbols from breaking the query, e.g. a b becomes a+b.
        String enc = URLEncoder.encode(keyword, "UTF-8");
        // Recursive=true searches the whole library under the user, capped at 200 results.
        String url = config.baseUrl() + "/Users/" + session.userId
                + "/Items?Recursive=true&SearchTerm=" + enc
                + "&IncludeItemTypes=Movie,Episode,Video,Series,Season"
                + "&Limit=200&SortBy=SortName&SortOrder=Ascending"
                + "&Fields=BasicSyncInfo,PrimaryImageAspectRatio,MediaSources";
        return fetchItems(url, "搜索失败");
    }

    /** 请求并解析一组条目列表。{@code failLabel} 只影响非 401 的失败提示（如「列目录失败」「搜索失败」）。 */
    public List fetchItems(String url, String failLabel) throws IOException, JSONException {
        S0.h_2 builder = new S0.h_2();
        builder.t(url);
        builder.j("X-Emby-Token", session.accessToken);
        // A 401 has already become an IOException inside execute, so only other failures remain to
        // check here.
        e2.y_2 response = execute(builder.a());
        List items;
        try {
            // Any other non-success status becomes an IOException labelled with failLabel and the
            // status code, e.g. 搜索失败：HTTP 500.
            if (!response.x()) {
                throw new IOException(failLabel + "：HTTP " + response.d);
            }
            e2.z_2 body = response.g;
            // A missing body is parsed as an empty string rather than passing null to the parser.
            items = CommonUtils.parseMediaItems(body != null ? body.z() : "");
        } catch (Throwable error) {
            // a_2.p receives the response together with the error, then the same error is rethrown
            // unchanged; the success path passes null instead, so each response reaches a_2.p
            // exactly once.
            android.support.v4.media.session.a_2.p(response, error);
            throw error;
        }
        android.support.v4.media.session.a_2.p(response, null);
        return items;
    }

    @Override
    public String getSubtitle(String itemId, MediaSubtitleTrack track, String mediaSourceId) throws IOException {
        // The extension comes from track.format through Z1.i.O0 and Z1.i.P0 with '.', falls back
        // to srt when Z1.i.u0 holds, and is lowercased with Locale.ROOT so the device language
        // cannot change the letters.
        String extension = Z1.i
                .P0(Z1.i.O0(track.format).toString(), '.');
        String ext = (Z1.i.u0(extension) ? "srt" : extension).toLowerCase(Locale.ROOT);
        // The media source segment is left out when mediaSourceId is null or Z1.i.u0 holds for it.
        String mediaSegment = (mediaSourceId == null || Z1.i.u0(mediaSourceId)) ? "" : ("/" + mediaSourceId);
        // Example: item i1, source m2, track index 3 and extension srt give
        // /Videos/i1/m2/Subtitles/3/Stream.srt?api_key= followed by the token.
        String url = config.baseUrl() + "/Videos/" + itemId + mediaSegment +
                "/Subtitles/" + track.index + "/Stream." + ext +
                "?api_key=" + session.accessToken;
        S0.h_2 builder = new S0.h_2();
        builder.t(url);
        e2.y_2 response = execute(builder.a());
        String text;
        try {
            if (!response.x()) {
                throw new IOException("取字幕失败：HTTP " + response.d);
            }
            e2.z_2 body = response.g;
            // An absent body yields an empty string.
            text = body != null ? body.z() : "";
        } catch (Throwable error) {
            android.support.v4.media.session.a_2.p(response, error);
            throw error;
        }
        android.support.v4.media.session.a_2.p(response, null);
        return text;
    }

    /**
     * 直连播放地址（{@code static=true}），登录令牌、设备标识与播放会话标识都放在查询参数里。
     *
     * @param playSessionId 本次播放的会话标识。
     */
    @Override
    public String getVideoUrl(String itemId, String playSessionId) {
        // No request is made and nothing is encoded; e.g. item i1 and session s9 give
        // /Videos/i1/stream?static=true&api_key=…&DeviceId=…&PlaySessionId=s9.
        return config.baseUrl() + "/Videos/" + itemId + "/stream"
                + "?static=true&api_key=" + session.accessToken
                + "&DeviceId=" + deviceId
                + "&PlaySessionId=" + playSessionId;
    }

    /** 条目缩略图地址；标签为空白时返回 null。 */
    @Override
    public String getImageUrl(int maxWidth, String itemId, String tag) {
        // A null tag returns null before anything is built, so callers must handle a missing
        // poster URL.
        if (tag == null || Z1.i.u0(tag)) {
            return null;
        }
        // Example: item i1, tag t7 and maxWidth 300 give
        // /Items/i1/Images/Primary?tag=t7&maxWidth=300&api_key= followed by the token.
        return config.baseUrl() + "/Items/" + itemId + "/Images/Primary"
                + "?tag=" + tag + "&maxWidth=" + maxWidth
                + "&api_key=" + session.accessToken;
    }

    /** 执行请求；非 IO 异常包装成 IOException，401 视为登录失败。 */
    public e2.y_2 execute(Y.e request) throws IOException {
        e2.y_2 response;
        try {
            // IOExceptions pass through untouched; any other exception from the call is wrapped so
            // callers only need to catch IOException, with 请求失败 as the message when the cause has
            // none.
            response = client.a(request).d();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.getMessage() != null ? e.getMessage() : "请求失败", e);
        }
        // The 401 response is closed here because it is never returned, so no caller ever receives
        // status 401.
        if (response.d == 401) {
            response.close();
            throw new IOException("401 用户名或密码不对");
        }
        return response;
    }
}
