// Stand-in: a Jellyfin / Emby media server on 127.0.0.1 (AuthenticateByName, user items from a real
// folder, search, video stream with Range, subtitle files, images, playback reports kept in memory).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Imitates a Jellyfin or Emby server with one user over a folder. AuthenticateByName checks the
 * user name, ignoring case, and the password, then hands out a token that is kept in tokens. Every
 * route after public system info and sign-in needs one of those tokens. Item ids are MD5 hashes of
 * paths under root, so byId finds a file by walking the whole tree. Playback reports are appended
 * to reports, and the latest one for each item is kept in progress, which item reads back as
 * UserData.
 */
public final class JellyfinServer {
    private final HttpServer http;
    private final File root;
    private final String user;
    private final String password;
    public final String serverId;
    public final String userId;
    /** Tokens handed out by AuthenticateByName, with the DeviceId each was given to. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Every playback report, in order, each with "Event": Playing, Progress or Stopped. */
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    /** The last report per ItemId. */
    public final Map<String, JSONObject> progress = new ConcurrentHashMap<>();

    private JellyfinServer(int port, File root, String user, String password) throws IOException {
        this.root = root.getCanonicalFile();
        this.user = user;
        this.password = password;
        this.serverId = MediaFiles.md5("server:" + this.root.getPath());
        this.userId = MediaFiles.md5("user:" + user);
        http = MediaFiles.serve(port, this::route);
    }

    /** Serves root's folders and videos to one user who signs in with user and password. */
    public static JellyfinServer start(int port, File root, String user, String password) throws IOException {
        return new JellyfinServer(port, root, user, password);
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The item id of a file or folder under root (root itself is the library). */
    public String idOf(File f) {
        return MediaFiles.md5(MediaFiles.relative(root, f));
    }

    private void route(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod();
        // Emby also answers under /emby, Jellyfin under /jellyfin; paths are matched ignoring case.
        String path = ex.getRequestURI().getPath().replaceFirst("(?i)^/(emby|jellyfin)(?=/)", "");
        Map<String, String> q = MediaFiles.query(ex.getRequestURI().getRawQuery());
        byte[] raw = MediaFiles.readAll(ex.getRequestBody());
        Matcher m;

        if (path.equalsIgnoreCase("/System/Info/Public")) {
            // Version and ProductName are fixed, so a client sees these same values under the Emby
            // prefix too, unlike a real Emby server.
            json(ex, 200, new JSONObject().put("Id", serverId).put("ServerName", root.getName())
                    .put("Version", "10.8.13").put("ProductName", "Jellyfin Server").put("LocalAddress", base()));
            return;
        }
        if (path.equalsIgnoreCase("/Users/AuthenticateByName") && method.equals("POST")) {
            JSONObject body = raw.length > 0 ? new JSONObject(new String(raw, StandardCharsets.UTF_8)) : new JSONObject();
            String pw = body.has("Pw") ? body.optString("Pw") : body.optString("Password");
            if (!user.equalsIgnoreCase(body.optString("Username")) || !password.equals(pw)) {
                MediaFiles.send(ex, 401, "text/plain; charset=utf-8", "Invalid username or password entered.");
                return;
            }
            String device = field(authorization(ex), "DeviceId");
            // Tokens never expire, and no sign-out route removes them in this stub, unlike
            // Jellyfin, which ends a session on logout.
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, device == null ? "" : device);
            json(ex, 200, new JSONObject().put("User", userJson()).put("AccessToken", token).put("ServerId", serverId)
                    .put("SessionInfo", new JSONObject().put("UserId", userId).put("DeviceId", device == null ? "" : device)
                            .put("Client", String.valueOf(field(authorization(ex), "Client")))));
            return;
        }
        if (!tokens.containsKey(token(ex, q))) {
            MediaFiles.send(ex, 401, "text/plain; charset=utf-8", "Unauthorized");
            return;
        }
        if ((m = match("/Users/([^/]+)", path)) != null && method.equals("GET")) {
            if (!m.group(1).equalsIgnoreCase(userId)) MediaFiles.send(ex, 404, "text/plain", "User not found");
            else json(ex, 200, userJson());
            return;
        }
        if ((m = match("/Users/([^/]+)/Items", path)) != null && method.equals("GET")) {
            if (!m.group(1).equalsIgnoreCase(userId)) {
                MediaFiles.send(ex, 404, "text/plain", "User not found");
                return;
            }
            items(ex, q);
            return;
        }
        if ((m = match("/Users/([^/]+)/Items/([0-9a-f]+)", path)) != null && method.equals("GET")) {
            File f = byId(m.group(2));
            if (f == null) MediaFiles.send(ex, 404, "text/plain", "Item not found");
            else json(ex, 200, item(f));
            return;
        }
        // Transcoding and other query parameters are ignored. The file is always sent as stored,
        // as a static stream would be.
        if ((m = match("/Videos/([0-9a-f]+)/stream(\\.\\w+)?", path)) != null && (method.equals("GET") || method.equals("HEAD"))) {
            File f = byId(m.group(1));
            if (f == null || !f.isFile()) MediaFiles.send(ex, 404, "text/plain", "Item not found");
            else MediaFiles.sendFile(ex, f);
            return;
        }
        if ((m = match("/Videos/([0-9a-f]+)(/[^/]+)?/Subtitles/(\\d+)(/\\d+)?/Stream\\.(\\w+)", path)) != null) {
            File f = byId(m.group(1));
            int index = Integer.parseInt(m.group(3));
            List<File> subs = f == null || !f.isFile() ? new ArrayList<>() : MediaFiles.subtitles(f);
            if (index < 1 || index > subs.size()) {
                MediaFiles.send(ex, 404, "text/plain", "Subtitle not found");
                return;
            }
            String ext = m.group(5).toLowerCase(Locale.ROOT);
            String type = ext.equals("vtt") || ext.equals("webvtt") ? "text/vtt" : ext.equals("srt") || ext.equals("subrip")
                    ? "application/x-subrip" : "text/plain";
            // Only SubRip and WebVTT are converted into each other. Any other requested format
            // gets the file's text unchanged, where Jellyfin would convert it.
            MediaFiles.send(ex, 200, type + "; charset=utf-8", MediaFiles.subtitleAs(subs.get(index - 1), ext));
            return;
        }
        // Size and quality parameters on the image URL are ignored, and the poster file is sent as
        // it is.
        if ((m = match("/Items/([0-9a-f]+)/Images/Primary(/\\d+)?", path)) != null) {
            File f = byId(m.group(1));
            File img = f == null ? null : MediaFiles.image(f);
            if (img == null) MediaFiles.send(ex, 404, "text/plain", "Image not found");
            else MediaFiles.sendFile(ex, img);
            return;
        }
        if ((m = match("/Sessions/Playing(/Progress|/Stopped)?", path)) != null && method.equals("POST")) {
            JSONObject body = raw.length > 0 ? new JSONObject(new String(raw, StandardCharsets.UTF_8)) : new JSONObject();
            body.put("Event", m.group(1) == null ? "Playing" : m.group(1).substring(1));
            reports.add(body);
            if (!body.optString("ItemId").isEmpty()) progress.put(body.optString("ItemId").toLowerCase(Locale.ROOT), body);
            MediaFiles.send(ex, 204, "text/plain", new byte[0]);
            return;
        }
        MediaFiles.send(ex, 404, "text/plain", "Not found");
    }

    /** /Users/{id}/Items: the library at the top, a folder's children, or a recursive search. */
    private void items(HttpExchange ex, Map<String, String> q) throws Exception {
        String parentId = q.get("ParentId");
        File parent = parentId == null || parentId.isEmpty() ? null : byId(parentId);
        if (parentId != null && !parentId.isEmpty() && (parent == null || !parent.isDirectory())) {
            MediaFiles.send(ex, 404, "text/plain", "Item not found");
            return;
        }
        boolean recursive = "true".equalsIgnoreCase(q.get("Recursive"));
        List<File> found = new ArrayList<>();
        if (parent == null && !recursive) {
            found.add(root);
        } else if (!recursive) {
            found.addAll(MediaFiles.children(parent));
        } else {
            List<File> all = MediaFiles.walk(parent == null ? root : parent);
            all.remove(0);
            String term = q.getOrDefault("SearchTerm", "").toLowerCase(Locale.ROOT);
            Set<String> types = q.containsKey("IncludeItemTypes")
                    ? new java.util.HashSet<>(Arrays.asList(q.get("IncludeItemTypes").split(","))) : null;
            for (File f : all) {
                if (!name(f).toLowerCase(Locale.ROOT).contains(term)) continue;
                if (types != null && !types.contains(type(f))) continue;
                found.add(f);
            }
        }
        // SortBy and the item filters are never read. Results are always sorted by name, and
        // reversed only for a descending SortOrder.
        found.sort((a, b) -> name(a).compareToIgnoreCase(name(b)));
        if ("Descending".equalsIgnoreCase(q.get("SortOrder"))) java.util.Collections.reverse(found);
        int total = found.size();
        int start = Math.min(total, Integer.parseInt(q.getOrDefault("StartIndex", "0")));
        int limit = q.containsKey("Limit") ? Integer.parseInt(q.get("Limit")) : total;
        JSONArray items = new JSONArray();
        for (File f : found.subList(start, Math.min(total, start + limit))) items.put(item(f));
        json(ex, 200, new JSONObject().put("Items", items).put("TotalRecordCount", total).put("StartIndex", start));
    }

    private JSONObject item(File f) throws JSONException {
        String id = idOf(f);
        JSONObject o = new JSONObject().put("Id", id).put("Name", name(f)).put("ServerId", serverId).put("Type", type(f))
                .put("IsFolder", f.isDirectory());
        if (!f.equals(root)) o.put("ParentId", idOf(f.getParentFile()));
        File img = MediaFiles.image(f);
        o.put("ImageTags", img == null ? new JSONObject() : new JSONObject().put("Primary", MediaFiles.md5(img.getName() + img.lastModified())));
        if (f.isDirectory()) {
            if (f.equals(root)) o.put("CollectionType", "movies");
            return o.put("ChildCount", MediaFiles.children(f).size());
        }
        long ms = SampleMedia.mp4DurationMs(f);
        if (ms > 0) o.put("RunTimeTicks", ms * 10000);
        JSONArray streams = new JSONArray().put(new JSONObject().put("Type", "Video").put("Index", 0));
        List<File> subs = MediaFiles.subtitles(f);
        for (int i = 0; i < subs.size(); i++) {
            File s = subs.get(i);
            String lang = MediaFiles.language(f, s);
            JSONObject st = new JSONObject().put("Type", "Subtitle").put("Index", i + 1).put("Codec", MediaFiles.ext(s))
                    .put("IsExternal", true).put("IsForced", lang != null && lang.toLowerCase(Locale.ROOT).contains("forced"))
                    .put("DisplayTitle", (lang == null ? "" : lang + " - ") + MediaFiles.ext(s).toUpperCase(Locale.ROOT))
                    .put("Path", s.getName());
            if (lang != null) st.put("Language", lang);
            streams.put(st);
        }
        o.put("MediaSources", new JSONArray().put(new JSONObject().put("Id", id).put("Name", name(f)).put("Path", f.getName())
                .put("Container", MediaFiles.ext(f)).put("Size", f.length()).put("Protocol", "File").put("MediaStreams", streams)));
        JSONObject last = progress.get(id);
        long ticks = last == null ? 0 : last.optLong("PositionTicks");
        o.put("UserData", new JSONObject().put("PlaybackPositionTicks", ticks).put("Played", last != null && "Stopped".equals(last.optString("Event"))
                && ms > 0 && ticks >= ms * 10000 * 9 / 10));
        return o;
    }

    private String type(File f) {
        if (f.equals(root)) return "CollectionFolder";
        return f.isDirectory() ? "Folder" : "Video";
    }

    private String name(File f) {
        return f.isDirectory() ? f.getName() : MediaFiles.base(f);
    }

    private File byId(String id) {
        for (File f : MediaFiles.walk(root)) {
            if (idOf(f).equalsIgnoreCase(id)) return f;
        }
        return null;
    }

    private JSONObject userJson() throws JSONException {
        return new JSONObject().put("Id", userId).put("Name", user).put("ServerId", serverId).put("HasPassword", !password.isEmpty());
    }

    /** The token from X-Emby-Token / X-MediaBrowser-Token, api_key / ApiKey, or Token="…" in the authorization header. */
    private static String token(HttpExchange ex, Map<String, String> q) {
        for (String h : new String[] {"X-Emby-Token", "X-MediaBrowser-Token"}) {
            String v = ex.getRequestHeaders().getFirst(h);
            if (v != null && !v.isEmpty()) return v;
        }
        if (q.containsKey("api_key")) return q.get("api_key");
        if (q.containsKey("ApiKey")) return q.get("ApiKey");
        String t = field(authorization(ex), "Token");
        return t == null ? "" : t;
    }

    private static String authorization(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("X-Emby-Authorization");
        return h != null ? h : ex.getRequestHeaders().getFirst("Authorization");
    }

    private static String field(String header, String name) {
        if (header == null) return null;
        Matcher m = Pattern.compile("(?i)\\b" + name + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile("(?i)" + regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static void json(HttpExchange ex, int status, JSONObject o) throws IOException {
        MediaFiles.send(ex, status, "application/json; charset=utf-8", o.toString());
    }
}
