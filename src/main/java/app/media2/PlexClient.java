/*
 * Wraps a Plex server's HTTP API, using OkHttp, behind MediaApi. Every request goes through fetch,
 * which sends the token and client id as headers and returns the body text. list and search turn
 * that text into items with the AppUtils Plex parsers. For ids that are not libraries, list maps
 * them to Plex paths. Image and video URLs are returned to callers rather than fetched here, so
 * withToken puts the token into their query string. The token is read from the session built in
 * the constructor.
 */
package app.media2;

import app.util.AppUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plex 客户端。令牌（表单的密码栏）放在 {@code X-Plex-Token} 头或参数里。条目编号沿用 Plex 解析器的写法：
 * {@code lib:<段>} 是媒体库，{@code meta:<ratingKey>} 是可展开的条目，可播放条目的编号是第一段文件的 key。
 */
public final class PlexClient implements MediaApi {
    public final MediaServerConfig config;
    public final OkHttpClient client;
    public final MediaSession session;
    /**
     * Sent as the X-Plex-Client-Identifier header on every fetch, and added to video URLs as a
     * query parameter.
     */
    public final String clientId;

    public PlexClient(MediaServerConfig config, OkHttpClient client, String token, String clientId) {
        this.config = config;
        this.client = client;
        this.session = new MediaSession("", token);
        this.clientId = clientId;
    }

    @Override
    public MediaSession getSession() {
        return session;
    }

    @Override
    public void close() {
        // 没有需要释放的资源。
    }

    /** null 列出各媒体库；lib:K 列出该库全部条目；meta:R 列出 R 的下一层（季、集）。 */
    @Override
    public List list(String parentId) throws IOException, JSONException {
        // A null parent means the library list, read from the Directory array of
        // /library/sections. Each section is rebuilt as a directory entry, so that the parser
        // gives it a lib: id.
        if (parentId == null) {
            JSONObject container = fetchContainer("/library/sections", "列媒体库失败");
            // The container is null when the JSON has no MediaContainer. The sections array then
            // stays empty and the parser gets an empty array.
            JSONArray directories = container == null ? null : container.optJSONArray("Directory");
            JSONArray sections = new JSONArray();
            if (directories != null) {
                for (int i = 0; i < directories.length(); i++) {
                    JSONObject directory = directories.optJSONObject(i);
                    if (directory == null) continue;
                    String key = directory.optString("key");
                    // A section is a folder whose key lies under /library/sections/, which the
                    // parser turns into the lib: id. Plex gives the bare section number.
                    if (!key.startsWith("/")) {
                        // For example, key "3" becomes "/library/sections/3".
                        key = "/library/sections/" + key;
                    }
                    sections.put(new JSONObject()
                            .put("key", key)
                            .put("title", directory.optString("title"))
                            .put("type", "directory"));
                }
            }
            return AppUtils.parsePlexMetadata(sections);
        }
        String path;
        if (parentId.startsWith("lib:")) {
            // The prefix is cut off by length: "lib:3" gives /library/sections/3/all, and
            // "meta:12" gives /library/metadata/12/children.
            path = "/library/sections/" + parentId.substring(4) + "/all";
        } else if (parentId.startsWith("meta:")) {
            path = "/library/metadata/" + parentId.substring(5) + "/children";
        } else {
            // Any other id is rejected here, including the file key of a playable item.
            throw new IOException("列目录失败：无法识别的条目 " + parentId);
        }
        JSONObject container = fetchContainer(path, "列目录失败");
        JSONArray metadata = container == null ? null : container.optJSONArray("Metadata");
        // A reply without Metadata gives an empty list rather than an error.
        return metadata == null ? new ArrayList() : AppUtils.parsePlexMetadata(metadata);
    }

    @Override
    public List search(String term) throws IOException, JSONException {
        String keyword = term.trim();
        // A blank term returns an empty list without a request. A null term throws
        // NullPointerException at trim.
        if (keyword.length() == 0) {
            return new ArrayList();
        }
        // The trimmed term is URL-encoded, and the raw body goes to parsePlexHubs.
        String body = fetch("/hubs/search?query=" + URLEncoder.encode(keyword, "UTF-8") + "&limit=200", "搜索失败");
        return AppUtils.parsePlexHubs(body);
    }

    /** tag 是条目的 thumb 路径（如 /library/metadata/12/thumb/1700000000）。 */
    @Override
    public String getImageUrl(int maxWidth, String itemId, String tag) {
        // A null or blank tag has no image, so the result is null.
        if (tag == null || tag.trim().length() == 0) {
            return null;
        }
        // The thumb path is appended straight to the base URL. Because it has no '?', the token is
        // added with '?'.
        return withToken(config.baseUrl() + tag);
    }

    /** itemId 是可播放条目第一段文件的 key，如 /library/parts/12/34/file.mkv。 */
    @Override
    public String getVideoUrl(String itemId, String playSessionId) {
        // A part key has no '?', so withToken opens the query and the two ids that follow are
        // joined with '&'.
        return withToken(config.baseUrl() + itemId) + "&X-Plex-Client-Identifier=" + encode(clientId)
                + "&X-Plex-Session-Identifier=" + encode(playSessionId);
    }

    /** Plex 的字幕轨把字幕流的 key 放在 displayTitle 里。 */
    @Override
    public String getSubtitle(String itemId, MediaSubtitleTrack track, String mediaSourceId) throws IOException {
        // The stream key is fetched as a path under the base URL with the usual headers. The body
        // is returned as the subtitle text.
        return fetch(track.displayTitle, "取字幕失败");
    }

    public String withToken(String url) {
        // Picks '&' when the URL already has a query and '?' otherwise. For example, "/thumb/1"
        // becomes "/thumb/1?X-Plex-Token=…" and "/a?x=1" becomes "/a?x=1&X-Plex-Token=…".
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + "X-Plex-Token=" + encode(session.accessToken);
    }

    public JSONObject fetchContainer(String path, String failLabel) throws IOException, JSONException {
        // An empty or non-JSON body throws JSONException. A JSON body without MediaContainer
        // yields null, which callers check for.
        return new JSONObject(fetch(path, failLabel)).optJSONObject("MediaContainer");
    }

    /** GET 一个路径，返回响应正文；401 视为令牌不对。 */
    public String fetch(String path, String failLabel) throws IOException {
        // The path is appended to the base URL as is. Every path built in this class starts with a
        // slash.
        Request request = new Request.Builder()
                .url(config.baseUrl() + path)
                .header("Accept", "application/json")
                .header("X-Plex-Token", session.accessToken)
                .header("X-Plex-Client-Identifier", clientId)
                .header("X-Plex-Product", "SubBox")
                .build();
        // Try-with-resources closes the response on every return and on both throws below.
        try (Response response = client.newCall(request).execute()) {
            // This check comes before isSuccessful, so a wrong token gets its own message instead
            // of the caller's failure label.
            if (response.code() == 401) {
                throw new IOException("401 用户名或密码不对");
            }
            if (!response.isSuccessful()) {
                throw new IOException(failLabel + "：HTTP " + response.code());
            }
            ResponseBody body = response.body();
            // A missing body becomes "", which fetchContainer cannot parse.
            return body != null ? body.string() : "";
        }
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // Java platforms must support UTF-8, so this throw is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
