// Stand-in: the app's web API (subtitles, home feed, account, messages, comments, danmaku, events,
// updates), a small local server on 127.0.0.1 that keeps in memory what it is sent and answers
// from it; its messages come from what happens on it (a requested subtitle uploaded, a release
// added). Sign-in is a plain stand-in: the code it mails is kept for the caller to read.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer {
    private final HttpServer http;
    private final AtomicLong ids = new AtomicLong(100);

    // Subtitles by id: {id, code, title, vtt, source_name, duration_ms, offset_ms}
    public final Map<String, JSONObject> subtitles = new LinkedHashMap<>();
    public final List<JSONObject> offsetReports = new ArrayList<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    public final Map<String, Set<String>> requests = new HashMap<>();
    public final Map<String, Integer> views = new HashMap<>();
    public final List<JSONObject> reports = new ArrayList<>();
    public final List<JSONObject> events = new ArrayList<>();
    public final Map<String, JSONObject> pageMeta = new LinkedHashMap<>();
    /** Each lookup-batch request's items, as received. */
    public final List<JSONArray> lookupBatches = new ArrayList<>();
    /** While set, lookup-batch answers a bare 404, as a service without that endpoint does. */
    public volatile boolean lookupBatchGone;
    public final Map<String, String> covers = new LinkedHashMap<>();
    // The home page served for download: the app's own asset, which keeps window.renderHome
    public String firstPage = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/first_page.html")), StandardCharsets.UTF_8);
    // Accounts by id, sign-in codes by e-mail, tokens to account ids
    public final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    public final Map<String, String> codes = new HashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    // Tokens ended from another device: a request still carrying one gets session_revoked
    public final Set<String> revoked = new HashSet<>();
    public final Map<String, byte[]> avatars = new HashMap<>();
    public final Map<String, byte[]> coverImages = new HashMap<>();
    public final Map<String, Set<String>> blocks = new HashMap<>();
    // When each block was made (ms), by "blocker|blocked"
    private final Map<String, Long> blockedAt = new HashMap<>();
    public final Map<String, JSONObject> offsets = new LinkedHashMap<>();
    // Messages by account id, newest first: {id, kind, title, body, created_at (ms), read, ...}
    public final Map<String, List<JSONObject>> messages = new HashMap<>();
    // Each account's hits (signed-in lookups that found a subtitle), newest first: {subtitle_id, label}
    private final Map<String, List<JSONObject>> hits = new HashMap<>();
    // Social: comments and danmaku by video id, likes and favorites by video id
    public final Map<String, List<JSONObject>> comments = new LinkedHashMap<>();
    public final Map<String, List<JSONObject>> danmaku = new HashMap<>();
    public final Map<String, Set<String>> likes = new HashMap<>();
    public final Map<String, Map<String, String>> favorites = new HashMap<>();
    // Update releases: {version_code, version_name, file_name, url, size, sha256 (lower-case hex, as
    // UpdateManager.sha256Of writes it)} and their bytes
    public final List<JSONObject> releases = new ArrayList<>();
    public final Map<String, byte[]> apks = new HashMap<>();
    // The range header of each apk request ("" for a whole file), in order
    public final List<String> apkRanges = new ArrayList<>();

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Stores a subtitle as an upload would and returns its id. */
    public synchronized String addSubtitle(String code, String title, String vtt) {
        String id = String.valueOf(ids.incrementAndGet());
        JSONObject s = new JSONObject();
        try {
            s.put("id", id).put("code", code).put("title", title).put("vtt", vtt).put("offset_ms", 0);
            // Every account that asked for this code is told, once.
            for (String who : requests.getOrDefault(code.toUpperCase(Locale.ROOT), new HashSet<>())) {
                if (accounts.containsKey(who)) message(who, new JSONObject().put("kind", "request_result").put("title", code + " 有字幕了").put("body", title));
            }
            requests.remove(code.toUpperCase(Locale.ROOT));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        subtitles.put(id, s);
        return id;
    }

    /** The sign-in code last sent to an address. */
    public synchronized String codeFor(String email) {
        return codes.get(email);
    }

    /** Adds a release that /v1/apks lists and /apks/{fileName} serves, and tells every account of it. */
    public synchronized void addRelease(int versionCode, String versionName, byte[] apk, boolean mandatory) throws Exception {
        String fileName = "subbox-" + versionName + ".apk";
        apks.put(fileName, apk);
        releases.add(new JSONObject().put("version_code", versionCode).put("version_name", versionName)
                .put("file_name", fileName).put("size", apk.length).put("sha256", sha256(apk))
                .put("url", base() + "/apks/" + fileName).put("mandatory", mandatory));
        for (String id : accounts.keySet()) {
            message(id, new JSONObject().put("kind", "update").put("title", "新版本 " + versionName).put("version_name", versionName)
                    .put("version_code", versionCode).put("important", mandatory));
        }
    }

    /** Puts a new unread message first in the account's inbox. */
    private void message(String accountId, JSONObject message) throws JSONException {
        message.put("id", ids.incrementAndGet()).put("created_at", System.currentTimeMillis());
        messages.computeIfAbsent(accountId, k -> new ArrayList<>()).add(0, message);
    }

    /** Moves what the guest anonId holds to the account; answers the counts the app names. */
    private JSONObject merge(String anonId, JSONObject account) throws JSONException {
        if (anonId.isEmpty()) return new JSONObject();
        String id = account.getString("account_id");
        int favs = 0;
        int liked = 0;
        int said = 0;
        for (Map<String, String> f : favorites.values()) if (f.containsKey(anonId) && f.put(id, f.remove(anonId)) == null) favs++;
        for (Set<String> l : likes.values()) if (l.remove(anonId) && l.add(id)) liked++;
        for (Set<String> r : requests.values()) if (r.remove(anonId)) r.add(id);
        for (List<JSONObject> list : comments.values()) {
            for (JSONObject c : list) {
                JSONObject votes = c.getJSONObject("votes");
                if (votes.has(anonId)) votes.put(id, votes.remove(anonId));
                if (!anonId.equals(c.optString("user_id"))) continue;
                c.put("user_id", id).getJSONObject("author").put("id", id).put("account_id", id).put("name", account.optString("name"));
                said++;
            }
        }
        return new JSONObject().put("favorites", favs).put("likes", liked).put("comments", said);
    }

    /** A signed-in lookup that found subtitle s is the account's hit (one per subtitle, newest first). */
    private void hit(JSONObject me, JSONObject s) throws JSONException {
        if (me == null) return;
        List<JSONObject> mine = hits.computeIfAbsent(me.getString("account_id"), k -> new ArrayList<>());
        mine.removeIf(h -> h.optString("subtitle_id").equals(s.optString("id")));
        mine.add(0, new JSONObject().put("subtitle_id", s.getString("id")).put("label", s.optString("code")));
    }

    /** A page of limit rows of all from the cursor (the last page's next), with the next page's cursor or null. */
    private static JSONObject page(JSONArray all, String cursor, String limit) throws JSONException {
        int from = Integer.parseInt(cursor);
        int to = Math.min(all.length(), from + Integer.parseInt(limit));
        JSONArray items = new JSONArray();
        for (int i = from; i < to; i++) items.put(all.get(i));
        return new JSONObject().put("items", items).put("next", to < all.length() ? String.valueOf(to) : JSONObject.NULL);
    }

    private static final class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        Map<String, String> headers = new LinkedHashMap<>();
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] raw = MediaFiles.readAll(ex.getRequestBody());
            synchronized (this) {
                reply = route(ex, raw);
            }
        } catch (Exception e) {
            reply = error(500, "internal", String.valueOf(e));
        }
        if (reply == null) {
            reply = new Reply();
            reply.status = 404;
            reply.body = new byte[0];
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("content-type", reply.type);
        byte[] body = reply.body == null ? new byte[0] : reply.body;
        ex.sendResponseHeaders(reply.status, reply.status == 304 || body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply route(HttpExchange ex, byte[] raw) throws Exception {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> q = MediaFiles.query(ex.getRequestURI().getRawQuery());
        String ct = ex.getRequestHeaders().getFirst("content-type");
        JSONObject body = ct != null && ct.startsWith("application/json") && raw.length > 0
                ? new JSONObject(new String(raw, StandardCharsets.UTF_8)) : new JSONObject();
        JSONObject me = account(ex);
        // A request with a device's token is that device seen now; logging out drops it from the list.
        JSONArray devicesSeen = me == null ? null : me.optJSONArray("devices");
        for (int i = 0; devicesSeen != null && i < devicesSeen.length(); i++) {
            JSONObject d = devicesSeen.getJSONObject(i);
            if (!d.getString("id").equals(bearer(ex))) continue;
            if (path.equals("/v1/auth/logout")) {
                devicesSeen.remove(i);
                me.put("devices_count", devicesSeen.length());
                break;
            }
            d.put("last_seen_at", System.currentTimeMillis());
            d.getJSONArray("entries").getJSONObject(0).put("last_seen_at", d.getLong("last_seen_at"));
        }
        Matcher m;
        if (me == null && revoked.contains(bearer(ex)) && !path.startsWith("/v1/auth/")) {
            return error(401, "session_revoked", "这台设备的登录已在别处退出");
        }

        // Subtitles
        if (path.equals("/v1/media/subtitles") && method.equals("POST")) {
            String vtt = body.optString("vtt");
            if (!vtt.startsWith("WEBVTT")) return error(422, "invalid_vtt", "字幕格式不对");
            String code = body.optString("code");
            for (JSONObject s : subtitles.values()) {
                if (!code.isEmpty() && code.equalsIgnoreCase(s.optString("code")) && vtt.equals(s.optString("vtt"))) {
                    return json(new JSONObject().put("status", "skipped").put("reason", "duplicate").put("subtitle_id", s.getString("id")));
                }
            }
            String id = addSubtitle(code, body.optString("title"), vtt);
            subtitles.get(id).put("source_name", body.optString("source_name")).put("duration_ms", body.optLong("duration_ms"));
            return json(new JSONObject().put("status", "ready").put("subtitle_id", id));
        }
        if (path.equals("/v1/subtitles/lookup") && method.equals("POST")) {
            JSONObject s = find(body.optString("code"), body.optString("resource_name"));
            JSONObject out = new JSONObject().put("page_url", body.optString("page_url"));
            String key = body.optString("code").isEmpty() ? body.optString("page_url") : body.optString("code").toUpperCase(Locale.ROOT);
            if (s == null) return json(out.put("status", "none").put("request_count", requests.getOrDefault(key, new HashSet<>()).size()));
            hit(me, s);
            return json(out.put("status", "ready").put("id", s.getString("id")).put("code", s.optString("code"))
                    .put("title", s.optString("title")).put("offset_ms", s.optLong("offset_ms")));
        }
        if (path.equals("/v1/subtitles/lookup-batch") && method.equals("POST")) {
            JSONArray in = body.optJSONArray("items");
            lookupBatches.add(in);
            if (lookupBatchGone) return null;
            JSONArray items = new JSONArray();
            for (int i = 0; in != null && i < in.length(); i++) {
                JSONObject item = in.getJSONObject(i);
                JSONObject s = find(item.optString("code"), item.optString("page_url"));
                JSONObject out = new JSONObject().put("page_url", item.optString("page_url")).put("code", item.optString("code"));
                items.put(s == null ? out.put("status", "none") : out.put("status", "ready").put("id", s.getString("id")));
            }
            return json(new JSONObject().put("items", items));
        }
        if (path.equals("/v1/media/lookup") && method.equals("POST")) {
            String code = body.optString("code");
            JSONObject s = find(code, body.optString("title"));
            if (s == null) return json(new JSONObject().put("status", "none"));
            hit(me, s);
            return json(new JSONObject().put("status", "ready").put("subtitle_id", s.getString("id"))
                    .put("offset_ms", s.optLong("offset_ms")).put("media_key", "media://" + s.optString("code"))
                    .put("hit_count", views.getOrDefault(s.optString("code"), 0)));
        }
        if ((m = match("/v1/subtitles/([^/]+)", path)) != null && method.equals("GET")) {
            JSONObject s = subtitles.get(m.group(1));
            if (s == null) return error(404, "not_found", "字幕不存在");
            Reply r = new Reply();
            r.type = "text/vtt; charset=utf-8";
            r.body = s.getString("vtt").getBytes(StandardCharsets.UTF_8);
            return r;
        }
        if ((m = match("/v1/subtitles/([^/]+)/(offset-report|offset|sync-feedback|feedback)", path)) != null && method.equals("POST")) {
            JSONObject s = subtitles.get(m.group(1));
            if (s == null) return error(404, "not_found", "字幕不存在");
            body.put("subtitle_id", m.group(1));
            switch (m.group(2)) {
                case "offset":
                    s.put("offset_ms", body.optLong("offset_ms"));
                    return json(new JSONObject().put("subtitle_id", m.group(1)));
                case "feedback":
                    feedback.add(body);
                    break;
                default:
                    // A signed-in, not anonymous offset report is that account's calibration.
                    String by = me != null && !body.optBoolean("anonymous", true) ? me.getString("account_id") : "";
                    offsetReports.add(body.put("kind", body.optString("kind", m.group(2))).put("by", by));
            }
            return json(new JSONObject().put("ok", true));
        }
        if (path.equals("/v1/subtitle-requests") && method.equals("POST")) {
            String key = body.optString("code").isEmpty() ? body.optString("page_url") : body.optString("code").toUpperCase(Locale.ROOT);
            Set<String> who = requests.computeIfAbsent(key, k -> new LinkedHashSet<>());
            boolean already = !who.add(me != null ? me.getString("account_id") : body.optString("user_id"));
            return json(new JSONObject().put("already", already).put("count", who.size()));
        }
        if ((m = match("/v1/media/([^/]+)/social", path)) != null && method.equals("GET")) {
            // Who calibrated the code's subtitles and how often it was watched; the credit of its latest subtitle.
            String code = m.group(1).toUpperCase(Locale.ROOT);
            Set<String> calibrators = new LinkedHashSet<>();
            JSONObject latest = null;
            for (JSONObject sub : subtitles.values()) if (code.equalsIgnoreCase(sub.optString("code"))) latest = sub;
            for (JSONObject r : offsetReports) {
                JSONObject sub = subtitles.get(r.optString("subtitle_id"));
                if (sub != null && code.equalsIgnoreCase(sub.optString("code")) && !r.optString("by").isEmpty()) calibrators.add(r.optString("by"));
            }
            JSONObject out = new JSONObject().put("calibrators_label", calibrators.isEmpty() ? JSONObject.NULL : calibrators.size() + " 人校准过")
                    .put("viewers_label", views.getOrDefault(code, 0) == 0 ? JSONObject.NULL : views.get(code) + " 人看过");
            if (latest != null && latest.has("credit")) out.put("credit", latest.getJSONObject("credit"));
            return json(out);
        }
        if (path.equals("/v1/media/viewed") && method.equals("POST")) {
            views.merge(body.optString("code").toUpperCase(Locale.ROOT), 1, Integer::sum);
            return json(new JSONObject().put("ok", true));
        }
        if ((m = match("/v1/admin/subtitles/([^/]+)/writeback", path)) != null && method.equals("POST")) {
            if (me == null || !me.optBoolean("is_admin")) return error(403, "forbidden", "需要管理员");
            JSONObject s = subtitles.get(m.group(1));
            if (s == null) return error(404, "not_found", "字幕不存在");
            String vtt = shiftVtt(s.getString("vtt"), body.optLong("offset_ms"));
            // The calibrations sent for the subtitle are taken up by its write-back, credited to their sender (or to
            // the community when several, or anonymous ones, sent them).
            Set<String> by = new LinkedHashSet<>();
            boolean anonymous = false;
            for (JSONObject r : offsetReports) {
                if (!m.group(1).equals(r.optString("subtitle_id"))) continue;
                r.put("adopted", true);
                if (!r.optString("by").isEmpty()) by.add(r.optString("by"));
                else anonymous = true;
            }
            String id = addSubtitle(s.optString("code"), s.optString("title"), vtt);
            boolean user = by.size() == 1 && !anonymous;
            JSONObject credit = new JSONObject().put("kind", user ? "user" : "community").put("offset_ms", body.optLong("offset_ms"));
            if (user) credit.put("account_id", by.iterator().next()).put("name", accounts.getOrDefault(by.iterator().next(), new JSONObject()).optString("name"));
            if (!by.isEmpty() || anonymous) subtitles.get(id).put("credit", credit);
            return json(new JSONObject().put("subtitle_id", id).put("vtt", vtt));
        }

        // Home feed
        if (path.equals("/download/first_page.html") && method.equals("GET")) {
            String etag = "\"" + sha256(firstPage.getBytes(StandardCharsets.UTF_8)).substring(0, 16) + "\"";
            Reply r = new Reply();
            r.headers.put("etag", etag);
            if (etag.equals(ex.getRequestHeaders().getFirst("if-none-match"))) {
                r.status = 304;
                return r;
            }
            r.type = "text/html; charset=utf-8";
            r.body = firstPage.getBytes(StandardCharsets.UTF_8);
            return r;
        }
        if (path.equals("/v1/home/hot-codes") && method.equals("GET")) {
            JSONArray codes = new JSONArray();
            List<Map.Entry<String, Integer>> hot = new ArrayList<>(views.entrySet());
            hot.sort((a, b) -> b.getValue() - a.getValue());
            for (Map.Entry<String, Integer> e : hot) {
                JSONObject s = find(e.getKey(), "");
                JSONObject meta = pageMeta.get(e.getKey());
                String url = meta != null ? meta.optString("page_url") : "";
                codes.put(new JSONObject().put("code", e.getKey()).put("title", s != null ? s.optString("title") : meta != null ? meta.optString("title") : "")
                        .put("url", url).put("cover_url", covers.getOrDefault(e.getKey(), "")).put("views", e.getValue()));
            }
            JSONArray sites = new JSONArray();
            Set<String> hosts = new LinkedHashSet<>();
            for (JSONObject meta : pageMeta.values()) {
                String host = java.net.URI.create(meta.optString("page_url", "http://x/")).getHost();
                if (host != null && hosts.add(host)) sites.put(new JSONObject().put("host", host).put("url", "https://" + host + "/"));
            }
            String text = new JSONObject().put("codes", codes).put("sites", sites).toString();
            String etag = "\"" + sha256(text.getBytes(StandardCharsets.UTF_8)).substring(0, 16) + "\"";
            if (etag.equals(ex.getRequestHeaders().getFirst("if-none-match"))) {
                Reply r = new Reply();
                r.status = 304;
                r.headers.put("etag", etag);
                return r;
            }
            Reply r = json(new JSONObject(text));
            r.headers.put("etag", etag);
            return r;
        }
        if (path.equals("/v1/home/page-meta") && method.equals("POST")) {
            String code = body.optString("code").toUpperCase(Locale.ROOT);
            boolean already = body.toString().equals(String.valueOf(pageMeta.get(code)));
            pageMeta.put(code, body);
            return json(new JSONObject().put("ok", true).put("unchanged", already));
        }
        if (path.equals("/v1/home/cover") && method.equals("POST")) {
            Map<String, String> form = multipart(ct, raw);
            String code = form.getOrDefault("code", "").toUpperCase(Locale.ROOT);
            if (covers.containsKey(code)) {
                Reply r = error(422, "duplicate", "封面已存在");
                r.body = new JSONObject().put("error", "duplicate").put("duplicate_code", code).toString().getBytes(StandardCharsets.UTF_8);
                return r;
            }
            String url = base() + "/covers/" + code + ".jpg";
            covers.put(code, url);
            coverImages.put(code, multipartFile(ct, raw, "image"));
            return json(new JSONObject().put("cover_url", url));
        }

        // Sign-in (a stand-in: the code is kept, not mailed)
        if (path.equals("/v1/auth/code") && method.equals("POST")) {
            String email = body.optString("email").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error(400, "invalid_email", "邮箱格式不对");
            codes.put(email, String.format(Locale.ROOT, "%06d", (Math.abs(sha256(email + ids.incrementAndGet()).hashCode()) % 1000000)));
            return json(new JSONObject().put("email_masked", email.charAt(0) + "***" + email.substring(email.indexOf('@'))).put("resend_in", 60));
        }
        if (path.equals("/v1/auth/verify") && method.equals("POST")) {
            String email = body.optString("email").trim();
            String expected = codes.get(email);
            if (expected == null) return error(400, "code_expired", "验证码已过期");
            if (!expected.equals(body.optString("code"))) return error(400, "wrong_code", "验证码不对");
            codes.remove(email);
            JSONObject account = null;
            for (JSONObject a : accounts.values()) if (email.equals(a.optString("email"))) account = a;
            if (account == null) {
                String id = "u" + ids.incrementAndGet();
                account = new JSONObject().put("account_id", id).put("email", email).put("name", email.substring(0, email.indexOf('@')))
                        .put("status", "active").put("name_changes_left", 3).put("created_at", System.currentTimeMillis()).put("privacy", new JSONObject()
                        .put("public_favorites", false).put("show_calibrations", true).put("allow_mention", true).put("notify_reply", true));
                accounts.put(id, account);
            }
            JSONObject device = body.optJSONObject("device") == null ? new JSONObject() : body.getJSONObject("device");
            JSONArray devices = account.optJSONArray("devices") == null ? new JSONArray() : account.getJSONArray("devices");
            String token = "t" + sha256(email + ids.incrementAndGet()).substring(0, 24);
            long now = System.currentTimeMillis();
            devices.put(new JSONObject().put("id", token).put("name", device.optString("name")).put("platform", device.optString("platform"))
                    .put("last_seen_at", now).put("entries", new JSONArray().put(new JSONObject().put("app_version", device.opt("app_version")).put("last_seen_at", now))));
            account.put("devices", devices).put("devices_count", devices.length());
            tokens.put(token, account.getString("account_id"));
            JSONObject merged = merge(body.optString("anon_user_id"), account);
            return json(new JSONObject().put("token", token).put("account", publicAccount(account)).put("merged", merged));
        }
        if (path.equals("/v1/auth/logout") && method.equals("POST")) {
            tokens.remove(bearer(ex));
            return json(new JSONObject().put("ok", true));
        }
        if ((path.equals("/v1/me") || path.startsWith("/v1/me/")) && me == null) return error(401, "login_required", "请先登录");
        if (path.equals("/v1/me") && method.equals("GET")) {
            String id = me.getString("account_id");
            JSONArray favs = new JSONArray();
            JSONArray liked = new JSONArray();
            for (Map.Entry<String, Map<String, String>> f : favorites.entrySet()) {
                if (f.getValue().containsKey(id)) favs.put(new JSONObject().put("video_id", f.getKey()).put("page_url", f.getValue().get(id)));
            }
            for (Map.Entry<String, Set<String>> l : likes.entrySet()) {
                if (l.getValue().contains(id)) liked.put(new JSONObject().put("video_id", l.getKey()));
            }
            int votes = 0;
            for (List<JSONObject> list : comments.values()) for (JSONObject c : list) if (c.getJSONObject("votes").optInt(id) != 0) votes++;
            List<JSONObject> mine = hits.getOrDefault(id, new ArrayList<>());
            return json(new JSONObject().put("account", publicAccount(me)).put("is_admin", me.optBoolean("is_admin"))
                    .put("stats", new JSONObject().put("favorites", favs.length()).put("likes", liked.length()).put("votes", votes).put("hits", mine.size()))
                    .put("recent_favorites", favs).put("recent_likes", liked).put("my_hits", new JSONArray(mine)));
        }
        if (path.equals("/v1/me") && method.equals("PATCH")) {
            String name = body.optString("name").trim();
            if (name.isEmpty() || name.length() > 20) return error(400, "name_length", "昵称长度不对");
            if (me.optInt("name_changes_left") <= 0) return error(429, "rate_limited", "改名次数已用完");
            me.put("name", name).put("name_changes_left", me.optInt("name_changes_left") - 1);
            return json(new JSONObject().put("account", publicAccount(me)));
        }
        if (path.equals("/v1/me/avatar") && method.equals("PUT")) {
            avatars.put(me.getString("account_id"), raw);
            me.put("avatar_url", "/avatars/" + me.getString("account_id") + ".jpg?v=" + ids.incrementAndGet());
            return json(new JSONObject().put("account", publicAccount(me)));
        }
        if (path.equals("/v1/me/privacy")) {
            JSONObject privacy = me.getJSONObject("privacy");
            if (method.equals("PATCH")) {
                for (java.util.Iterator<String> k = body.keys(); k.hasNext(); ) {
                    String key = k.next();
                    privacy.put(key, body.getBoolean(key));
                }
            }
            return json(privacy);
        }
        if (path.equals("/v1/me/delete") && method.equals("POST")) {
            if (!"注销".equals(body.optString("confirm"))) return error(400, "invalid_field", "确认文字不对");
            me.put("status", "pending_delete").put("delete_at", System.currentTimeMillis() / 1000 + 7 * 86400);
            return json(new JSONObject().put("account", publicAccount(me)));
        }
        if (path.equals("/v1/me/delete/cancel") && method.equals("POST")) {
            me.put("status", "active").remove("delete_at");
            return json(new JSONObject().put("account", publicAccount(me)));
        }
        if (path.equals("/v1/me/devices")) {
            JSONArray devices = me.getJSONArray("devices");
            String token = bearer(ex);
            if (method.equals("DELETE")) {
                JSONArray kept = new JSONArray();
                for (int i = 0; i < devices.length(); i++) {
                    String t = devices.getJSONObject(i).getString("id");
                    if (t.equals(token)) kept.put(devices.getJSONObject(i));
                    else revoke(t);
                }
                me.put("devices", kept).put("devices_count", kept.length());
                return json(new JSONObject().put("ok", true));
            }
            JSONArray items = new JSONArray();
            for (int i = 0; i < devices.length(); i++) {
                JSONObject d = new JSONObject(devices.getJSONObject(i).toString());
                items.put(d.put("current", d.getString("id").equals(token)));
            }
            return json(new JSONObject().put("items", items));
        }
        if ((m = match("/v1/me/devices/([^/]+)", path)) != null && method.equals("DELETE")) {
            JSONArray devices = me.getJSONArray("devices");
            JSONArray kept = new JSONArray();
            String name = null;
            for (int i = 0; i < devices.length(); i++) {
                JSONObject d = devices.getJSONObject(i);
                if (d.getString("id").equals(m.group(1))) name = d.optString("name");
                else kept.put(d);
            }
            if (name == null) return error(404, "not_found", "没有这台设备");
            revoke(m.group(1));
            me.put("devices", kept).put("devices_count", kept.length());
            return json(new JSONObject().put("name", name));
        }
        if (path.equals("/v1/me/blocks") && method.equals("GET")) {
            JSONArray items = new JSONArray();
            for (String other : blocks.getOrDefault(me.getString("account_id"), new LinkedHashSet<>())) {
                JSONObject a = accounts.get(other);
                items.put(new JSONObject().put("account_id", other).put("name", a != null ? a.optString("name") : "").put("deleted", a == null)
                        .put("blocked_at", blockedAt.getOrDefault(me.getString("account_id") + "|" + other, 0L)));
            }
            return json(page(items, q.getOrDefault("cursor", "0"), q.getOrDefault("limit", "50")));
        }
        if ((m = match("/v1/me/(favorites|likes)", path)) != null && method.equals("GET")) {
            JSONArray items = new JSONArray();
            String id = me.getString("account_id");
            if (m.group(1).equals("likes")) {
                for (Map.Entry<String, Set<String>> l : likes.entrySet()) if (l.getValue().contains(id)) items.put(new JSONObject().put("video_id", l.getKey()));
            } else {
                for (Map.Entry<String, Map<String, String>> f : favorites.entrySet()) {
                    if (f.getValue().containsKey(id)) items.put(new JSONObject().put("video_id", f.getKey()).put("page_url", f.getValue().get(id)));
                }
            }
            return json(page(items, q.getOrDefault("before", "0"), q.getOrDefault("limit", "20")));
        }
        if ((m = match("/v1/me/offsets(?:/([^/]+))?", path)) != null) {
            String owner = me.getString("account_id");
            if (method.equals("GET")) {
                JSONArray items = new JSONArray();
                for (JSONObject o : offsets.values()) if (owner.equals(o.optString("owner"))) items.put(o);
                return json(new JSONObject().put("items", items).put("next", JSONObject.NULL));
            }
            String key = owner + "|" + m.group(1) + "|" + q.getOrDefault("fp_hash", body.optString("fp_hash"));
            if (method.equals("DELETE")) offsets.remove(key);
            else offsets.put(key, body.put("subtitle_id", m.group(1)).put("owner", owner));
            return json(new JSONObject().put("ok", true));
        }
        if (path.equals("/v1/me/merge") && method.equals("POST")) {
            String owner = me.getString("account_id");
            JSONArray in = body.optJSONArray("offsets");
            for (int i = 0; in != null && i < in.length(); i++) {
                JSONObject o = in.getJSONObject(i);
                // The newer of the account's offset and the device's stays.
                String key = owner + "|" + o.optString("subtitle_id") + "|" + o.optString("fp_hash");
                JSONObject kept = offsets.get(key);
                if (kept == null || kept.optLong("updated_at") < o.optLong("updated_at")) offsets.put(key, o.put("owner", owner));
            }
            return json(new JSONObject().put("counts", merge(body.optString("anon_user_id"), me).put("offsets", in == null ? 0 : in.length())));
        }
        if ((m = match("/v1/blocks/([^/]+)", path)) != null) {
            if (me == null) return error(401, "login_required", "请先登录");
            Set<String> mine = blocks.computeIfAbsent(me.getString("account_id"), k -> new LinkedHashSet<>());
            if (method.equals("DELETE")) mine.remove(m.group(1));
            else if (mine.add(m.group(1))) blockedAt.put(me.getString("account_id") + "|" + m.group(1), System.currentTimeMillis());
            return json(new JSONObject().put("ok", true));
        }
        if ((m = match("/v1/users/([^/]+)", path)) != null && method.equals("GET")) {
            JSONObject a = accounts.get(m.group(1));
            if (a == null) return error(404, "user_deleted", "用户已注销");
            boolean isMe = me != null && me.getString("account_id").equals(m.group(1));
            JSONObject privacy = a.has("privacy") ? a.getJSONObject("privacy") : new JSONObject();
            JSONObject out = new JSONObject().put("name", a.optString("name")).put("status", a.optString("status")).put("is_me", isMe)
                    .put("role", a.optBoolean("is_admin") ? "admin" : "user")
                    .put("joined_month", a.has("created_at") ? new java.text.SimpleDateFormat("yyyy-MM", Locale.ROOT).format(new java.util.Date(a.getLong("created_at"))) : "")
                    .put("blocked_by_me", me != null && blocks.getOrDefault(me.getString("account_id"), new LinkedHashSet<>()).contains(m.group(1)));
            // What the user said and calibrated, newest first (the latest five shown).
            List<JSONObject> said = new ArrayList<>();
            for (List<JSONObject> list : comments.values()) for (JSONObject c : list) if (m.group(1).equals(c.optString("user_id")) && !c.optBoolean("deleted")) said.add(c);
            said.sort((x, y) -> Long.compare(y.optLong("created_at"), x.optLong("created_at")));
            JSONArray recentComments = new JSONArray();
            for (JSONObject c : said.subList(0, Math.min(5, said.size()))) recentComments.put(new JSONObject().put("text", c.optString("text")).put("video_id", c.optString("video_id")));
            JSONArray recentCalibrations = new JSONArray();
            int calibrations = 0;
            int adopted = 0;
            for (int i = offsetReports.size() - 1; i >= 0; i--) {
                JSONObject r = offsetReports.get(i);
                if (!m.group(1).equals(r.optString("by")) || !r.optString("kind").equals("offset-report")) continue;
                calibrations++;
                if (r.optBoolean("adopted")) adopted++;
                JSONObject s = subtitles.get(r.optString("subtitle_id"));
                if (recentCalibrations.length() < 5) recentCalibrations.put(new JSONObject().put("subtitle_id", r.optString("subtitle_id"))
                        .put("code", s == null ? "" : s.optString("code")).put("offset_ms", r.optLong("offset_ms")));
            }
            out.put("stats", new JSONObject().put("calibrations", calibrations).put("adopted", adopted).put("comments", said.size()))
                    .put("recent_comments", recentComments);
            if (privacy.optBoolean("show_calibrations")) out.put("recent_calibrations", recentCalibrations);
            if (isMe || privacy.optBoolean("public_favorites")) {
                int count = 0;
                for (Map<String, String> f : favorites.values()) if (f.containsKey(m.group(1))) count++;
                out.put("favorites_count", count);
            }
            return json(out);
        }
        if (path.equals("/v1/reports/content") && method.equals("POST")) {
            boolean already = false;
            for (JSONObject r : reports) {
                already |= body.optString("target_id").equals(r.optString("target_id")) && me != null && me.getString("account_id").equals(r.optString("by"));
            }
            reports.add(body.put("by", me != null ? me.getString("account_id") : ""));
            if (body.optBoolean("also_block") && me != null) {
                if (blocks.computeIfAbsent(me.getString("account_id"), k -> new LinkedHashSet<>()).add(body.optString("target_id"))) {
                    blockedAt.put(me.getString("account_id") + "|" + body.optString("target_id"), System.currentTimeMillis());
                }
            }
            return json(new JSONObject().put("already", already).put("blocked", body.optBoolean("also_block")));
        }
        if (path.equals("/v1/reports") && method.equals("POST")) {
            Map<String, String> form = multipart(ct, raw);
            long id = ids.incrementAndGet();
            JSONObject report = new JSONObject(form).put("report_id", id);
            byte[] log = multipartFile(ct, raw, "log");
            if (log != null) {
                try (InputStream in = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(log))) {
                    report.put("log_text", new String(MediaFiles.readAll(in), StandardCharsets.UTF_8));
                }
            }
            reports.add(report);
            return json(new JSONObject().put("report_id", id));
        }
        if ((m = match("/covers/(.+)\\.jpg", path)) != null && coverImages.get(m.group(1)) != null) {
            Reply r = new Reply();
            r.type = "image/jpeg";
            r.body = coverImages.get(m.group(1));
            return r;
        }
        if ((m = match("/avatars/(.+)\\.jpg", path)) != null && avatars.containsKey(m.group(1))) {
            Reply r = new Reply();
            r.type = "image/jpeg";
            r.body = avatars.get(m.group(1));
            return r;
        }

        // Messages
        if (path.equals("/v1/messages") && method.equals("GET")) {
            List<JSONObject> mine = me == null ? new ArrayList<>() : messages.getOrDefault(me.getString("account_id"), new ArrayList<>());
            int unread = 0;
            for (JSONObject msg : mine) if (!msg.optBoolean("read")) unread++;
            return json(new JSONObject().put("items", new JSONArray(mine)).put("unread", unread).put("retention_days", 30));
        }
        if ((m = match("/v1/messages/(read|read-all)", path)) != null && method.equals("POST")) {
            JSONArray idsRead = body.optJSONArray("ids");
            for (JSONObject msg : me == null ? new ArrayList<JSONObject>() : messages.getOrDefault(me.getString("account_id"), new ArrayList<>())) {
                boolean hit = m.group(1).equals("read-all");
                for (int i = 0; idsRead != null && i < idsRead.length(); i++) hit |= idsRead.optLong(i) == msg.optLong("id");
                if (hit) msg.put("read", true);
            }
            return json(new JSONObject().put("ok", true));
        }

        // Likes, favorites, stats
        if ((m = match("/v1/videos/([^/]+)/(like|favorite)", path)) != null) {
            if (pendingDelete(me) && method.equals("POST")) return error(403, "account_pending_delete", "账户正在注销冷静期");
            String user = me != null ? me.getString("account_id") : body.optString("user_id", q.getOrDefault("user_id", ""));
            if (m.group(2).equals("like")) {
                Set<String> set = likes.computeIfAbsent(m.group(1), k -> new LinkedHashSet<>());
                if (method.equals("DELETE")) set.remove(user);
                else set.add(user);
                return json(new JSONObject().put("liked", set.contains(user)).put("likes", set.size()));
            }
            Map<String, String> map = favorites.computeIfAbsent(m.group(1), k -> new LinkedHashMap<>());
            if (method.equals("DELETE")) map.remove(user);
            else map.put(user, body.optString("page_url"));
            return json(new JSONObject().put("favorited", map.containsKey(user)).put("favorites", map.size()));
        }
        if ((m = match("/v1/videos/([^/]+)/stats", path)) != null) {
            String user = me != null ? me.getString("account_id") : q.getOrDefault("user_id", "");
            Set<String> l = likes.getOrDefault(m.group(1), new LinkedHashSet<>());
            Map<String, String> f = favorites.getOrDefault(m.group(1), new LinkedHashMap<>());
            return json(new JSONObject().put("likes", l.size()).put("favorites", f.size())
                    .put("comments", shownCount(comments.getOrDefault(m.group(1), new ArrayList<>()), user))
                    .put("liked", l.contains(user)).put("favorited", f.containsKey(user)));
        }
        if ((m = match("/v1/videos/([^/]+)/mention-candidates", path)) != null) {
            String prefix = q.getOrDefault("q", "");
            JSONArray items = new JSONArray();
            Set<String> seen = new LinkedHashSet<>();
            for (JSONObject c : comments.getOrDefault(m.group(1), new ArrayList<>())) {
                JSONObject author = c.getJSONObject("author");
                if (mentionable(accounts.get(author.optString("id"))) && author.optString("name").startsWith(prefix) && seen.add(author.optString("id"))) items.put(author);
            }
            return json(new JSONObject().put("items", items));
        }

        // Comments
        if (path.equals("/v1/comments") && method.equals("GET")) {
            String user = me != null ? me.getString("account_id") : q.getOrDefault("user_id", "");
            List<JSONObject> all = comments.getOrDefault(q.getOrDefault("video_id", ""), new ArrayList<>());
            List<JSONObject> top = new ArrayList<>();
            for (JSONObject c : all) if (c.optInt("parent_id") == 0 && !hidden(user, c) && (!c.optBoolean("deleted") || hasReplies(all, c))) top.add(c);
            if ("hot".equals(q.get("sort"))) top.sort((a, b) -> b.optInt("likes") - a.optInt("likes"));
            else top.sort((a, b) -> Long.compare(b.optLong("created_at"), a.optLong("created_at")));
            JSONArray items = new JSONArray();
            int limit = Integer.parseInt(q.getOrDefault("limit", "50"));
            for (JSONObject c : top.subList(0, Math.min(limit, top.size()))) {
                JSONObject out = view(c, user);
                JSONArray replies = new JSONArray();
                for (JSONObject r : all) if (r.optInt("parent_id") == c.getInt("id") && !hidden(user, r) && !r.optBoolean("deleted")) replies.put(view(r, user));
                items.put(out.put("replies", replies));
            }
            return json(new JSONObject().put("items", items).put("total", shownCount(all, user)));
        }
        if (path.equals("/v1/comments") && method.equals("POST")) {
            if (pendingDelete(me)) return error(403, "account_pending_delete", "账户正在注销冷静期");
            String text = body.optString("text").trim();
            if (text.isEmpty()) return error(400, "invalid_field", "评论不能为空");
            String user = me != null ? me.getString("account_id") : body.optString("user_id");
            JSONObject parent = null;
            for (JSONObject p : comments.getOrDefault(body.optString("video_id"), new ArrayList<>())) if (p.getInt("id") == body.optInt("parent_id")) parent = p;
            boolean nested = parent != null && parent.optInt("parent_id") != 0;
            JSONObject c = new JSONObject().put("id", (int) ids.incrementAndGet()).put("video_id", body.optString("video_id"))
                    .put("text", text).put("parent_id", nested ? parent.getInt("parent_id") : body.optInt("parent_id"))
                    .put("reply_to_name", nested ? parent.getJSONObject("author").optString("name") : null).put("likes", 0).put("created_at", System.currentTimeMillis())
                    .put("user_id", user)
                    .put("author", new JSONObject().put("id", user).put("account_id", user).put("name", me != null ? me.optString("name") : "游客")
                            .put("role", me != null && me.optBoolean("is_admin") ? "admin" : "user"))
                    .put("votes", new JSONObject());
            JSONArray mentioned = new JSONArray();
            for (int i = 0; body.optJSONArray("mentions") != null && i < body.getJSONArray("mentions").length(); i++) {
                JSONObject a = accounts.get(body.getJSONArray("mentions").optString(i));
                if (mentionable(a)) mentioned.put(new JSONObject().put("account_id", a.getString("account_id")).put("name", a.optString("name")));
            }
            c.put("mentions", mentioned);
            comments.computeIfAbsent(body.optString("video_id"), k -> new ArrayList<>()).add(c);
            return json(view(c, user));
        }
        if (path.equals("/v1/comments/import") && method.equals("POST")) {
            List<JSONObject> list = comments.computeIfAbsent(body.optString("video_id"), k -> new ArrayList<>());
            JSONArray in = body.optJSONArray("items");
            int inserted = 0;
            int skipped = 0;
            for (int i = 0; in != null && i < in.length(); i++) {
                JSONObject item = in.getJSONObject(i);
                boolean dup = false;
                for (JSONObject c : list) dup |= item.optString("source_id").equals(c.optString("source_id"));
                if (dup) {
                    skipped++;
                    continue;
                }
                list.add(new JSONObject().put("id", (int) ids.incrementAndGet()).put("video_id", body.optString("video_id"))
                        .put("source_id", item.optString("source_id")).put("text", item.optString("text")).put("parent_id", 0).put("likes", 0)
                        .put("created_at", System.currentTimeMillis()).put("votes", new JSONObject())
                        .put("author", new JSONObject().put("id", "").put("name", item.optString("user_name"))));
                inserted++;
            }
            return json(new JSONObject().put("inserted", inserted).put("skipped", skipped));
        }
        if ((m = match("/v1/(admin/)?comments/(\\d+)(/vote)?", path)) != null) {
            String user = me != null ? me.getString("account_id") : body.optString("user_id", q.getOrDefault("user_id", ""));
            for (List<JSONObject> list : comments.values()) {
                for (JSONObject c : list) {
                    if (c.getInt("id") != Integer.parseInt(m.group(2))) continue;
                    if (m.group(3) != null) {
                        JSONObject votes = c.getJSONObject("votes");
                        votes.put(user, body.optInt("value"));
                        int sum = 0;
                        for (java.util.Iterator<String> k = votes.keys(); k.hasNext(); ) sum += Math.max(0, votes.getInt(k.next()));
                        c.put("likes", sum);
                        return json(view(c, user));
                    }
                    boolean admin = m.group(1) != null && me != null && me.optBoolean("is_admin");
                    if (!admin && !user.equals(c.getJSONObject("author").optString("id"))) return error(403, "forbidden", "不能删除别人的评论");
                    c.put("deleted", true).put("text", "该评论已删除");
                    if (admin) c.put("delete_reason", body.optString("reason"));
                    return json(new JSONObject().put("ok", true));
                }
            }
            return error(404, "not_found", "评论不存在");
        }

        // Danmaku
        if (path.equals("/v1/danmaku") && method.equals("GET")) {
            String user = me != null ? me.getString("account_id") : q.getOrDefault("user_id", "");
            JSONArray items = new JSONArray();
            for (JSONObject d : danmaku.getOrDefault(q.getOrDefault("video_id", ""), new ArrayList<>())) if (!hidden(user, d)) items.put(d);
            return json(new JSONObject().put("items", items));
        }
        if (path.equals("/v1/danmaku") && method.equals("POST")) {
            if (pendingDelete(me)) return error(403, "account_pending_delete", "账户正在注销冷静期");
            String text = body.optString("text").trim();
            if (text.isEmpty()) return error(400, "invalid_field", "弹幕不能为空");
            JSONObject d = new JSONObject().put("id", ids.incrementAndGet()).put("video_id", body.optString("video_id")).put("text", text)
                    .put("time_ms", body.optLong("time_ms")).put("color", body.optString("color", "#FFFFFF"))
                    .put("mode", body.optString("mode", "scroll")).put("created_at", System.currentTimeMillis() / 1000)
                    .put("user_id", me != null ? me.getString("account_id") : body.optString("user_id"));
            danmaku.computeIfAbsent(body.optString("video_id"), k -> new ArrayList<>()).add(d);
            return json(d);
        }

        // Events, points, updates
        if (path.equals("/v1/events") && method.equals("POST")) {
            JSONArray in = body.optJSONArray("events");
            for (int i = 0; in != null && i < in.length(); i++) events.add(in.getJSONObject(i));
            return json(new JSONObject().put("accepted", in == null ? 0 : in.length()));
        }
        if (path.equals("/v1/points/earn") && method.equals("POST")) {
            if (me == null) return error(401, "login_required", "请先登录");
            me.put("points", me.optInt("points") + 1);
            return json(new JSONObject().put("kind", body.optString("kind")).put("points", me.getInt("points")));
        }
        if (path.equals("/v1/apks") && method.equals("GET")) {
            return json(new JSONObject().put("items", new JSONArray(releases)));
        }
        if ((m = match("/apks/(.+)", path)) != null && apks.containsKey(m.group(1))) {
            byte[] apk = apks.get(m.group(1));
            Reply r = new Reply();
            r.type = "application/vnd.android.package-archive";
            String range = ex.getRequestHeaders().getFirst("range");
            apkRanges.add(range == null ? "" : range);
            int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
            if (from >= apk.length && from > 0) {
                r.status = 416;
                return r;
            }
            if (from > 0) {
                r.status = 206;
                r.headers.put("content-range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
            }
            r.body = java.util.Arrays.copyOfRange(apk, from, apk.length);
            return r;
        }
        if (path.equals("/health")) {
            return json(new JSONObject().put("ok", true));
        }
        return null;
    }

    private JSONObject view(JSONObject c, String user) throws JSONException {
        JSONObject out = new JSONObject(c.toString());
        out.remove("votes");
        out.put("mine", c.getJSONObject("votes").optInt(user));
        out.put("is_mine", user.equals(c.getJSONObject("author").optString("id")));
        return out;
    }

    private JSONObject find(String code, String name) {
        String c = code == null ? "" : code.trim();
        // The latest match: a write-back's rewritten subtitle is served from then on.
        JSONObject found = null;
        for (JSONObject s : subtitles.values()) {
            String sc = s.optString("code");
            if (sc.isEmpty()) continue;
            if (!c.isEmpty() && sc.equalsIgnoreCase(c)) found = s;
            if (c.isEmpty() && name != null && name.toUpperCase(Locale.ROOT).contains(sc.toUpperCase(Locale.ROOT))) found = s;
        }
        return found;
    }

    /** What user wrote is hidden from viewer when either has blocked the other. */
    private boolean hidden(String viewer, JSONObject item) {
        String author = item.optString("user_id");
        return blocks.getOrDefault(viewer, Collections.emptySet()).contains(author) || blocks.getOrDefault(author, Collections.emptySet()).contains(viewer);
    }

    /** How many of a video's comments the viewer can see: deleted ones and those of a blocked user are left out. */
    private long shownCount(List<JSONObject> all, String viewer) {
        return all.stream().filter(c -> !c.optBoolean("deleted") && !hidden(viewer, c)).count();
    }

    /** An account others may @ (its privacy's allow_mention). */
    private static boolean mentionable(JSONObject account) {
        return account != null && account.optJSONObject("privacy") != null && account.optJSONObject("privacy").optBoolean("allow_mention");
    }

    /** A deleted comment stays in its place (as 该评论已删除) while replies to it remain. */
    private static boolean hasReplies(List<JSONObject> all, JSONObject c) throws JSONException {
        for (JSONObject r : all) if (r.optInt("parent_id") == c.getInt("id") && !r.optBoolean("deleted")) return true;
        return false;
    }

    /** An account whose deletion was asked for writes nothing new until it cancels. */
    private static boolean pendingDelete(JSONObject me) {
        return me != null && "pending_delete".equals(me.optString("status"));
    }

    private void revoke(String token) {
        if (tokens.remove(token) != null) revoked.add(token);
    }

    private JSONObject account(HttpExchange ex) {
        String id = tokens.get(bearer(ex));
        return id == null ? null : accounts.get(id);
    }

    private static String bearer(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("authorization");
        return h != null && h.startsWith("Bearer ") ? h.substring(7).trim() : "";
    }

    private static JSONObject publicAccount(JSONObject a) throws JSONException {
        JSONObject out = new JSONObject(a.toString());
        String email = out.optString("email");
        out.remove("email");
        out.remove("devices");
        if (!email.isEmpty()) out.put("email_masked", email.charAt(0) + "***" + email.substring(email.indexOf('@')));
        return out;
    }

    /** Builds offsetMs into every cue of a WebVTT text (earlier for a positive offset, as the app shows it). */
    static String shiftVtt(String vtt, long offsetMs) {
        Matcher m = Pattern.compile("(\\d{2}):(\\d{2}):(\\d{2})\\.(\\d{3})").matcher(vtt);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            long ms = ((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 60 + Long.parseLong(m.group(3))) * 1000
                    + Long.parseLong(m.group(4)) - offsetMs;
            ms = Math.max(0, ms);
            m.appendReplacement(out, String.format(Locale.ROOT, "%02d:%02d:%02d.%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static Reply json(JSONObject o) {
        Reply r = new Reply();
        r.body = o.toString().getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private static Reply error(int status, String code, String message) {
        Reply r = new Reply();
        r.status = status;
        try {
            r.body = new JSONObject().put("error", new JSONObject().put("code", code).put("message", message))
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return r;
    }

    /** The text fields of a multipart/form-data body; file parts are kept by their byte count. */
    private static Map<String, String> multipart(String contentType, byte[] raw) {
        Map<String, String> form = new LinkedHashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) return form;
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, split));
            if (!name.find()) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            boolean file = part.substring(0, split).contains("filename=");
            form.put(name.group(1), file ? String.valueOf(value.length())
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return form;
    }

    /** The bytes of the file part named field, or null. */
    private static byte[] multipartFile(String contentType, byte[] raw, String field) {
        if (contentType == null || !contentType.contains("boundary=")) return null;
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.substring(0, split).contains("name=\"" + field + "\"")) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            return value.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    private static String sha256(Object data) {
        try {
            byte[] bytes = data instanceof byte[] ? (byte[]) data : String.valueOf(data).getBytes(StandardCharsets.UTF_8);
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
