// Stand-in helper for the local media-server stand-ins (JellyfinServer, PlexServer, DlnaServer):
// reads a real folder (videos, their subtitle files) and sends files with HTTP Range as the real
// servers do.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MediaFiles {
    private static final List<String> VIDEO = Arrays.asList("mp4", "m4v", "mkv", "webm", "avi", "mov", "ts");
    private static final List<String> SUBTITLE = Arrays.asList("srt", "vtt", "ass", "ssa");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png");

    private MediaFiles() {
    }

    static String ext(File f) {
        String n = f.getName();
        int dot = n.lastIndexOf('.');
        return dot < 0 ? "" : n.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    static String base(File f) {
        String n = f.getName();
        int dot = n.lastIndexOf('.');
        return dot <= 0 ? n : n.substring(0, dot);
    }

    static boolean isVideo(File f) {
        return f.isFile() && VIDEO.contains(ext(f));
    }

    static String mime(File f) {
        switch (ext(f)) {
            case "mkv": return "video/x-matroska";
            case "webm": return "video/webm";
            case "avi": return "video/x-msvideo";
            case "mov": return "video/quicktime";
            case "ts": return "video/mp2t";
            case "srt": return "application/x-subrip";
            case "vtt": return "text/vtt; charset=utf-8";
            case "ass": case "ssa": return "text/x-ssa";
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            default: return VIDEO.contains(ext(f)) ? "video/mp4" : "application/octet-stream";
        }
    }

    /** Sub-folders and videos of dir, not hidden, sorted by name ignoring case. */
    static List<File> children(File dir) {
        List<File> out = new ArrayList<>();
        File[] all = dir.listFiles();
        if (all == null) return out;
        for (File f : all) {
            if (!f.getName().startsWith(".") && (f.isDirectory() || isVideo(f))) out.add(f);
        }
        out.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return out;
    }

    /** dir and every folder and video below it, in walk order. */
    static List<File> walk(File dir) {
        List<File> out = new ArrayList<>();
        out.add(dir);
        for (File f : children(dir)) {
            if (f.isDirectory()) out.addAll(walk(f));
            else out.add(f);
        }
        return out;
    }

    /** The subtitle files beside a video that are named after it: clip.srt, clip.zh.vtt. */
    static List<File> subtitles(File video) {
        List<File> out = new ArrayList<>();
        File[] all = video.getParentFile().listFiles();
        if (all == null) return out;
        String base = base(video) + ".";
        for (File f : all) {
            if (f.isFile() && f.getName().startsWith(base) && SUBTITLE.contains(ext(f))) out.add(f);
        }
        out.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return out;
    }

    /** The language between the video's name and the extension ("zh" in clip.zh.vtt), or null. */
    static String language(File video, File subtitle) {
        String middle = base(subtitle).substring(Math.min(base(subtitle).length(), base(video).length()));
        if (middle.startsWith(".")) middle = middle.substring(1);
        return middle.isEmpty() ? null : middle;
    }

    /** A poster beside the video or in the folder: clip.jpg / clip.png, or folder.jpg / poster.jpg. */
    static File image(File item) {
        File dir = item.isDirectory() ? item : item.getParentFile();
        List<String> names = item.isDirectory() ? Arrays.asList("folder", "poster") : Arrays.asList(base(item));
        for (String n : names) {
            for (String e : IMAGE) {
                File f = new File(dir, n + "." + e);
                if (f.isFile()) return f;
            }
        }
        return null;
    }

    /** The path of f under root with '/' separators; "" for root itself. */
    static String relative(File root, File f) {
        String r = root.getAbsoluteFile().toPath().relativize(f.getAbsoluteFile().toPath()).toString();
        return r.replace(File.separatorChar, '/');
    }

    /** The file at a relative path under root, or null when it leaves root or does not exist. */
    static File resolve(File root, String rel) throws IOException {
        File f = new File(root, rel).getCanonicalFile();
        String top = root.getCanonicalPath();
        if (!f.getPath().equals(top) && !f.getPath().startsWith(top + File.separator)) return null;
        return f.exists() ? f : null;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A subtitle's text in the format asked for: SubRip and WebVTT are turned into each other. */
    static String subtitleAs(File file, String wanted) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("\r\n", "\n");
        if (text.startsWith("\uFEFF")) text = text.substring(1);
        String from = ext(file);
        String to = wanted.toLowerCase(Locale.ROOT).replace("subrip", "srt").replace("webvtt", "vtt");
        if (from.equals("srt") && to.equals("vtt")) {
            return "WEBVTT\n\n" + text.replaceAll("(\\d{2}:\\d{2}:\\d{2}),(\\d{3})", "$1.$2");
        }
        if (from.equals("vtt") && to.equals("srt")) {
            String body = text.replaceFirst("^WEBVTT[^\n]*\n+", "");
            StringBuilder out = new StringBuilder();
            int n = 0;
            for (String cue : body.split("\n\n+")) {
                if (!cue.contains("-->")) continue;
                String[] lines = cue.split("\n");
                int t = lines[0].contains("-->") ? 0 : 1;
                out.append(++n).append('\n')
                        .append(lines[t].replaceAll("(\\d{2}:\\d{2}:\\d{2})\\.(\\d{3})", "$1,$2").replaceAll(" (align|position|line|size):\\S+", ""))
                        .append('\n');
                for (int i = t + 1; i < lines.length; i++) out.append(lines[i]).append('\n');
                out.append('\n');
            }
            return out.toString();
        }
        return text;
    }

    /** Sends a file, honouring "Range: bytes=a-b", "bytes=a-" and "bytes=-n" (206, or 416). */
    static void sendFile(HttpExchange ex, File f) throws IOException {
        long length = f.length();
        long from = 0;
        long to = length - 1;
        int status = 200;
        // Only a single range is parsed. A header with several ranges does not match and gets the
        // whole file with 200, which HTTP allows a server to do.
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) {
                from = Math.max(0, length - Long.parseLong(m.group(2)));
            } else {
                from = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
            }
            if (from >= length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", mime(f));
        long count = to - from + 1;
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(status, count == 0 ? -1 : count);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[64 * 1024];
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) break;
                out.write(buf, 0, n);
                count -= n;
            }
        } catch (IOException ignored) {
            // The client closed the stream early, as a player does after a seek.
        }
    }

    /** A server's request handler; what it throws is answered 500 with the exception's text. */
    interface Route {
        void handle(HttpExchange ex) throws Exception;
    }

    /** Starts an HTTP server on 127.0.0.1:port that hands every request to route. */
    static HttpServer serve(int port, Route route) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            try {
                route.handle(ex);
            } catch (Exception e) {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
            }
        });
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return http;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(body);
        }
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) q.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
