// Stand-in: a Plex Media Server on 127.0.0.1 (library sections, metadata and children, search hubs,
// part streams with Range, subtitle streams, timeline reports) built from a real folder, with
// X-Plex-Token checked. Answers in Plex's JSON form (MediaContainer).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves one folder over local HTTP in Plex's MediaContainer form. route checks paths against
 * fixed strings and regexes in turn, and requires the X-Plex-Token header or query value on every
 * path except /identity. Top-level folders become shows and deeper ones seasons; top-level videos
 * become movies and deeper ones episodes. Each id lookup hashes every path under root again.
 * Timeline reports go into the public map, so later metadata replies carry a viewOffset.
 */
public final class PlexServer {
    private final HttpServer http;
    private final File root;
    private final String token;
    public final String machineIdentifier;
    /** The last timeline report per ratingKey: {ratingKey, key, state, time, duration}. */
    public final Map<String, JSONObject> timeline = new ConcurrentHashMap<>();

    private PlexServer(int port, File root, String token) throws IOException {
        this.root = root.getCanonicalFile();
        this.token = token;
        this.machineIdentifier = MediaFiles.md5("plex:" + this.root.getPath());
        http = MediaFiles.serve(port, this::route);
    }

    /** Serves root as library section 1; every request but /identity must carry token. */
    public static PlexServer start(int port, File root, String token) throws IOException {
        return new PlexServer(port, root, token);
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The ratingKey of a file or folder under root (a number, as Plex's are). */
    public String idOf(File f) {
        // The ratingKey is derived from an MD5 of the path relative to root, so it stays stable
        // across restarts. A real Plex server hands out ratingKeys from its own database instead.
        return String.valueOf(Long.parseLong(MediaFiles.md5(MediaFiles.relative(root, f)).substring(0, 8), 16));
    }

    private void route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = MediaFiles.query(ex.getRequestURI().getRawQuery());
        MediaFiles.readAll(ex.getRequestBody());
        Matcher m;

        if (path.equals("/identity")) {
            // The reported version is fixed, whereas a real server reports its own build's
            // version.
            container(ex, new JSONObject().put("machineIdentifier", machineIdentifier).put("version", "1.40.0"));
            return;
        }
        String given = ex.getRequestHeaders().getFirst("X-Plex-Token");
        if (given == null) given = q.get("X-Plex-Token");
        if (!token.equals(given)) {
            MediaFiles.send(ex, 401, "text/html", "<html><head><title>Unauthorized</title></head><body><h1>401 Unauthorized</h1></body></html>");
            return;
        }
        if (path.equals("/")) {
            container(ex, new JSONObject().put("friendlyName", root.getName()).put("machineIdentifier", machineIdentifier)
                    .put("version", "1.40.0"));
            return;
        }
        if (path.equals("/library/sections")) {
            // One section: the served folder. Its key is given as a path, which the app's parser
            // turns into a "lib:" entry.
            JSONObject section = new JSONObject().put("key", "/library/sections/1").put("type", "movie").put("title", root.getName())
                    .put("agent", "tv.plex.agents.none").put("uuid", machineIdentifier)
                    .put("Location", new JSONArray().put(new JSONObject().put("id", 1).put("path", root.getPath())));
            container(ex, new JSONObject().put("size", 1).put("Directory", new JSONArray().put(section)));
            return;
        }
        // Only section 1 exists here, and its listing holds the root folder's direct children of
        // any type. A real server also applies filter and sort parameters to this listing.
        if ((m = Pattern.compile("/library/sections/1(/all)?").matcher(path)).matches()) {
            container(ex, list(MediaFiles.children(root), q).put("librarySectionID", 1).put("title1", root.getName()));
            return;
        }
        if ((m = Pattern.compile("/library/metadata/(\\d+)(/children)?").matcher(path)).matches()) {
            File f = byId(m.group(1));
            if (f == null || (m.group(2) != null && !f.isDirectory())) {
                MediaFiles.send(ex, 404, "text/plain", "Not found");
            } else if (m.group(2) != null) {
                container(ex, list(MediaFiles.children(f), q).put("key", m.group(1)).put("title2", f.getName()));
            } else {
                container(ex, new JSONObject().put("size", 1).put("Metadata", new JSONArray().put(metadata(f))));
            }
            return;
        }
        if (path.equals("/hubs/search") || path.equals("/search")) {
            String term = q.getOrDefault("query", "").toLowerCase(Locale.ROOT);
            int limit = Integer.parseInt(q.getOrDefault("limit", "200"));
            Map<String, JSONArray> byType = new LinkedHashMap<>();
            for (String t : new String[] {"movie", "show", "season", "episode"}) byType.put(t, new JSONArray());
            List<File> all = MediaFiles.walk(root);
            all.remove(0);
            for (File f : all) {
                String title = f.isDirectory() ? f.getName() : MediaFiles.base(f);
                JSONArray hub = byType.get(type(f));
                if (!term.isEmpty() && title.toLowerCase(Locale.ROOT).contains(term) && hub.length() < limit) hub.put(metadata(f));
            }
            JSONArray hubs = new JSONArray();
            for (Map.Entry<String, JSONArray> e : byType.entrySet()) {
                JSONObject hub = new JSONObject().put("type", e.getKey()).put("hubIdentifier", e.getKey())
                        .put("title", e.getKey()).put("size", e.getValue().length());
                if (e.getValue().length() > 0) hub.put("Metadata", e.getValue());
                hubs.put(hub);
            }
            container(ex, new JSONObject().put("size", hubs.length()).put("Hub", hubs));
            return;
        }
        if ((m = Pattern.compile("/library/parts/(\\d+)/\\d+/[^/]+").matcher(path)).matches()) {
            File f = byId(m.group(1));
            if (f == null || !f.isFile()) MediaFiles.send(ex, 404, "text/plain", "Not found");
            else MediaFiles.sendFile(ex, f);
            return;
        }
        if ((m = Pattern.compile("/library/streams/(\\d+)(\\.\\w+)?").matcher(path)).matches()) {
            File sub = null;
            for (File f : MediaFiles.walk(root)) {
                if (!f.isFile()) continue;
                for (File s : MediaFiles.subtitles(f)) if (idOf(s).equals(m.group(1))) sub = s;
            }
            if (sub == null) {
                MediaFiles.send(ex, 404, "text/plain", "Not found");
                return;
            }
            String format = q.getOrDefault("format", m.group(2) == null ? MediaFiles.ext(sub) : m.group(2).substring(1));
            MediaFiles.send(ex, 200, MediaFiles.mime(new File("x." + format.replace("subrip", "srt"))) + "; charset=utf-8",
                    MediaFiles.subtitleAs(sub, format));
            return;
        }
        if ((m = Pattern.compile("/library/metadata/(\\d+)/thumb(/\\d+)?").matcher(path)).matches()) {
            File f = byId(m.group(1));
            File img = f == null ? null : MediaFiles.image(f);
            if (img == null) MediaFiles.send(ex, 404, "text/plain", "Not found");
            else MediaFiles.sendFile(ex, img);
            return;
        }
        if (path.equals("/:/timeline")) {
            JSONObject report = new JSONObject();
            for (String k : new String[] {"ratingKey", "key", "state", "time", "duration"}) report.put(k, q.getOrDefault(k, ""));
            timeline.put(q.getOrDefault("ratingKey", ""), report);
            container(ex, new JSONObject().put("size", 0));
            return;
        }
        MediaFiles.send(ex, 404, "text/plain", "Not found");
    }

    private JSONObject list(List<File> files, Map<String, String> q) throws JSONException {
        JSONArray items = new JSONArray();
        // Paging is read only from query parameters, while a real Plex server also accepts
        // X-Plex-Container-Start and X-Plex-Container-Size as request headers.
        int start = Integer.parseInt(q.getOrDefault("X-Plex-Container-Start", "0"));
        int size = Integer.parseInt(q.getOrDefault("X-Plex-Container-Size", String.valueOf(files.size())));
        for (int i = start; i < Math.min(files.size(), start + size); i++) items.put(metadata(files.get(i)));
        return new JSONObject().put("size", items.length()).put("totalSize", files.size()).put("offset", start).put("Metadata", items);
    }

    /** Folders at the top are shows, below that seasons; videos at the top are movies, else episodes. */
    private String type(File f) {
        boolean top = f.getParentFile().equals(root);
        if (f.isDirectory()) return top ? "show" : "season";
        return top ? "movie" : "episode";
    }

    private JSONObject metadata(File f) throws JSONException {
        String id = idOf(f);
        String type = type(f);
        JSONObject o = new JSONObject().put("ratingKey", id).put("type", type).put("librarySectionID", 1)
                .put("addedAt", f.lastModified() / 1000);
        if (MediaFiles.image(f) != null) o.put("thumb", "/library/metadata/" + id + "/thumb/" + f.lastModified() / 1000);
        if (f.isDirectory()) {
            return o.put("key", "/library/metadata/" + id + "/children").put("title", f.getName())
                    .put("childCount", MediaFiles.children(f).size());
        }
        o.put("key", "/library/metadata/" + id).put("title", MediaFiles.base(f));
        File parent = f.getParentFile();
        if (type.equals("episode")) {
            List<File> siblings = new ArrayList<>();
            for (File s : MediaFiles.children(parent)) if (s.isFile()) siblings.add(s);
            o.put("index", siblings.indexOf(f) + 1).put("parentTitle", parent.getName()).put("parentRatingKey", idOf(parent));
            File show = parent.getParentFile();
            if (!parent.getParentFile().equals(root) && show != null) {
                o.put("grandparentTitle", show.getName()).put("grandparentRatingKey", idOf(show));
                List<File> seasons = new ArrayList<>();
                for (File s : MediaFiles.children(show)) if (s.isDirectory()) seasons.add(s);
                o.put("parentIndex", seasons.indexOf(parent) + 1);
            } else {
                o.put("grandparentTitle", parent.getName()).put("parentIndex", 1);
            }
        }
        long ms = SampleMedia.mp4DurationMs(f);
        if (ms > 0) o.put("duration", ms);
        JSONObject last = timeline.get(id);
        if (last != null && !last.optString("time").isEmpty()) o.put("viewOffset", Long.parseLong(last.optString("time")));
        JSONArray subs = new JSONArray();
        for (File s : MediaFiles.subtitles(f)) {
            String lang = MediaFiles.language(f, s);
            JSONObject st = new JSONObject().put("id", Long.parseLong(idOf(s))).put("key", "/library/streams/" + idOf(s))
                    .put("streamType", 3).put("codec", MediaFiles.ext(s)).put("forced", lang != null && lang.contains("forced"))
                    .put("displayTitle", (lang == null ? "Unknown" : lang) + " (" + MediaFiles.ext(s).toUpperCase(Locale.ROOT) + " External)");
            if (lang != null) st.put("language", lang).put("languageCode", lang);
            subs.put(st);
        }
        String fileName = URLEncoder.encode(f.getName(), StandardCharsets.UTF_8).replace("+", "%20");
        JSONObject part = new JSONObject().put("id", Long.parseLong(id)).put("key", "/library/parts/" + id + "/" + f.lastModified() / 1000 + "/" + fileName)
                .put("file", f.getPath()).put("size", f.length()).put("container", MediaFiles.ext(f)).put("Subtitle", subs);
        if (ms > 0) part.put("duration", ms);
        o.put("Media", new JSONArray().put(new JSONObject().put("id", Long.parseLong(id)).put("container", MediaFiles.ext(f))
                .put("duration", ms).put("Part", new JSONArray().put(part))));
        return o;
    }

    private File byId(String id) {
        for (File f : MediaFiles.walk(root)) {
            if (idOf(f).equals(id)) return f;
        }
        return null;
    }

    private static void container(HttpExchange ex, JSONObject body) throws IOException {
        try {
            // Every reply is JSON here, whereas a real Plex server answers in XML unless the
            // Accept header asks for JSON.
            MediaFiles.send(ex, 200, "application/json; charset=utf-8", new JSONObject().put("MediaContainer", body).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
