package app.collect;

import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Video codes and the video page URLs of the two sites whose links are collected: codes such as
 * ABC-123, 300MIUM-123 or FC2-PPV-1234567 found in a slug or a title; Jable video pages
 * {@code /videos/<slug>/}; MissAV video pages {@code [/dm<n>][/<locale>]/<slug>}.
 */
public abstract class CheckChangeListener {
    /** A code inside a longer text, not glued to other letters or digits. */
    public static final String CODE_REGEX =
            "(?i)(?<![A-Za-z0-9])(FC2[\\s_-]*PPV[\\s_-]*[0-9]{5,8}|[0-9]{0,4}[A-Za-z]{2,10}[\\s_-]*[0-9]{2,6})(?![0-9])";

    public static final Z1.g_2 regex = new Z1.g_2(CODE_REGEX);

    private static final Pattern CODE = Pattern.compile(CODE_REGEX);
    private static final Pattern FC2 = Pattern.compile("(?i)FC2[\\s_-]*PPV[\\s_-]*([0-9]{5,8})");
    private static final Pattern PLAIN = Pattern.compile("([0-9]{0,4}[A-Za-z]{2,10})[\\s_-]*([0-9]{2,6})");

    public static final Set<String> JABLE_HOSTS = new HashSet<>(Arrays.asList("jable.tv", "www.jable.tv"));
    public static final Set<String> MISSAV_HOSTS = new HashSet<>(Arrays.asList(
            "missav.ws", "www.missav.ws", "missav.com", "www.missav.com", "missav.ai", "www.missav.ai",
            "missav123.com", "www.missav123.com"));
    /** Language segments MissAV puts before the slug. */
    public static final Set<String> MISSAV_LOCALES = new HashSet<>(Arrays.asList(
            "cn", "en", "ja", "ko", "ms", "th", "de", "fr", "vi", "id", "fil", "pt", "zh", "tw"));
    private static final Pattern MISSAV_DM = Pattern.compile("^dm[0-9]+$");

    /** The first code in {@code text}, upper-cased as LETTERS-DIGITS (FC2-PPV-DIGITS), or null. */
    public static String extractCode(String text) {
        if (text == null) return null;
        Matcher m = CODE.matcher(text);
        while (m.find()) {
            String found = m.group(1);
            Matcher fc2 = FC2.matcher(found);
            if (fc2.matches()) {
                return "FC2-PPV-" + fc2.group(1);
            }
            Matcher plain = PLAIN.matcher(found);
            if (plain.matches()) {
                String letters = plain.group(1).toUpperCase(Locale.ROOT);
                // A code needs a letter; "2024-123" is not one.
                if (letters.chars().anyMatch(Character::isLetter)) {
                    return letters + "-" + plain.group(2);
                }
            }
        }
        return null;
    }

    /** The form codes are compared in: upper case, letters and digits only (ABC-123 and abc123 meet). */
    public static String normalizeKey(String code) {
        StringBuilder sb = new StringBuilder();
        String upper = code.trim().toUpperCase(Locale.ROOT);
        for (int i = 0; i < upper.length(); i++) {
            char c = upper.charAt(i);
            if ((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) sb.append(c);
        }
        return sb.toString();
    }

    /** {@code url} made absolute against {@code base} (when relative), as a parsed http(s) Uri, or null. */
    public static Uri resolve(String url, String base) {
        if (url == null) return null;
        String trimmed = url.trim();
        if (trimmed.isEmpty()) return null;
        try {
            Uri uri = Uri.parse(trimmed);
            if (uri.getScheme() == null && base != null) {
                java.net.URI resolved = new java.net.URI(base.trim()).resolve(trimmed);
                uri = Uri.parse(resolved.toString());
            }
            String scheme = uri.getScheme();
            if (scheme == null || uri.getHost() == null) return null;
            scheme = scheme.toLowerCase(Locale.ROOT);
            if (!scheme.equals("http") && !scheme.equals("https")) return null;
            return uri;
        } catch (Exception e) {
            return null;
        }
    }

    public static String host(Uri uri) {
        return uri.getHost().toLowerCase(Locale.ROOT);
    }

    /** Canonical page URL {@code https://jable.tv/videos/<slug>/} of a Jable video page, or null. */
    public static String parseJableUrl(String url, String base) {
        Uri uri = resolve(url, base);
        if (uri == null || !JABLE_HOSTS.contains(host(uri))) return null;
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 2 || !segments.get(0).equals("videos") || segments.get(1).isEmpty()) return null;
        return "https://jable.tv/videos/" + segments.get(1) + "/";
    }

    /** The parts of a MissAV path (dm prefix, locale, slug), or null when it is not a video path. */
    public static MissAvPath parseMissAvPath(List<String> segments) {
        int i = 0;
        String dmId = null;
        String locale = null;
        if (i < segments.size() && MISSAV_DM.matcher(segments.get(i)).matches()) {
            dmId = segments.get(i++);
        }
        if (i < segments.size() && MISSAV_LOCALES.contains(segments.get(i).toLowerCase(Locale.ROOT))) {
            locale = segments.get(i++);
        }
        if (i != segments.size() - 1) return null;
        String slug = segments.get(i);
        if (slug.isEmpty() || extractCode(slug) == null) return null;
        return new MissAvPath(slug, dmId, locale);
    }

    /** A MissAV video page: its slug, its URL without query and fragment, and whether the path had a prefix. */
    public static MissAvVideoRef parseMissAvUrl(String url, String base) {
        Uri uri = resolve(url, base);
        if (uri == null || !MISSAV_HOSTS.contains(host(uri))) return null;
        MissAvPath path = parseMissAvPath(uri.getPathSegments());
        if (path == null) return null;
        String pageUrl = uri.getScheme().toLowerCase(Locale.ROOT) + "://" + host(uri) + uri.getEncodedPath();
        return new MissAvVideoRef(path.slug, pageUrl, path.dmId != null || path.locale != null);
    }
}
