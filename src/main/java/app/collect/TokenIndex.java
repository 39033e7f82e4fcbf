package app.collect;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Where a page of a collected site sits (home, list page or video page) and the codes or video
 * pages its links point to. Jable pages go through {@link #isKnownToken}/{@link #lookup}/
 * {@link #resolveCode}; MissAV pages through {@link #find}/{@link #collect}.
 */
public abstract class TokenIndex {
    /** Jable video path: /videos/<slug>/. */
    public static final Z1.g_2 index = new Z1.g_2("^/videos/[^/]+/?$");

    /** True for any page on Jable or MissAV (the sites whose links are collected). */
    public static boolean isKnownToken(String url) {
        Uri uri = CheckChangeListener.resolve(url, null);
        if (uri == null) return false;
        String host = CheckChangeListener.host(uri);
        return CheckChangeListener.JABLE_HOSTS.contains(host) || CheckChangeListener.MISSAV_HOSTS.contains(host);
    }

    /** A Jable page's place: HomeDestination, VideoDestination(slug) or PageDestination; null off Jable. */
    public static Destination lookup(String url, String base) {
        Uri uri = CheckChangeListener.resolve(url, base);
        if (uri == null || !CheckChangeListener.JABLE_HOSTS.contains(CheckChangeListener.host(uri))) return null;
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) return HomeDestination.INSTANCE;
        if (segments.size() == 2 && segments.get(0).equals("videos") && !segments.get(1).isEmpty()) {
            return new VideoDestination(segments.get(1));
        }
        return PageDestination.INSTANCE;
    }

    /** The code of a Jable video page (its slug's code), or null. */
    public static String resolveCode(String url, String base) {
        String page = CheckChangeListener.parseJableUrl(url, base);
        if (page == null) return null;
        return CheckChangeListener.extractCode(Z1.i.z0(page, "https://jable.tv/videos/"));
    }

    /** A MissAV page's place: HomeDestination, VideoDestination(slug) or PageDestination; null off MissAV. */
    public static Destination find(String url, String base) {
        Uri uri = CheckChangeListener.resolve(url, base);
        if (uri == null || !CheckChangeListener.MISSAV_HOSTS.contains(CheckChangeListener.host(uri))) return null;
        List<String> segments = new ArrayList<>(uri.getPathSegments());
        MissAvPath path = CheckChangeListener.parseMissAvPath(segments);
        if (path != null) return new VideoDestination(path.slug);
        // The bare site and its language roots (/cn, /dm12/en …) are the home page.
        if (!segments.isEmpty() && segments.get(0).matches("^dm[0-9]+$")) segments.remove(0);
        if (segments.isEmpty()) return HomeDestination.INSTANCE;
        if (segments.size() == 1 && CheckChangeListener.MISSAV_LOCALES.contains(segments.get(0).toLowerCase(Locale.ROOT))) {
            return HomeDestination.INSTANCE;
        }
        return PageDestination.INSTANCE;
    }

    /**
     * Adds the MissAV video page {@code url} points to under its key ("code:" + normalized code),
     * once per key; {@code order} keeps the keys in first-seen order. A later link to the same video
     * without a path prefix replaces a prefixed one.
     */
    public static void collect(Map refs, List order, String url, String base) {
        MissAvVideoRef ref = CheckChangeListener.parseMissAvUrl(url, base);
        if (ref == null) return;
        String code = CheckChangeListener.extractCode(ref.slug);
        String key = code != null ? "code:" + CheckChangeListener.normalizeKey(code) : "url:" + ref.pageUrl;
        MissAvVideoRef known = (MissAvVideoRef) refs.get(key);
        if (known == null) {
            refs.put(key, ref);
            order.add(key);
        } else if (known.prefixed && !ref.prefixed) {
            refs.put(key, ref);
        }
    }
}
