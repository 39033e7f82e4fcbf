/*
 * Turns the home feed's hot-codes JSON into a CacheSnapshot of HotCode and HotSite lists.
 * parseSnapshot reads the root object and finds each list under any of several key spellings
 * through array. It reads each field through text, which takes the first key holding a non-blank
 * string. Malformed entries are skipped one by one, so one bad item does not drop the rest.
 */
package app.parsing;

import android.net.Uri;

import app.cover.CacheSnapshot;
import app.cover.HotCode;
import app.cover.HotSite;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Parsing of the home feed's JSON. */
public final class ByteUtilsKt {
    private ByteUtilsKt() {
    }

    /**
     * Returns the trimmed value of the first key that is present, not JSON null and non-blank
     * after trimming, or null if there is none. Non-string values are converted by optString.
     */
    private static String text(JSONObject obj, String... keys) {
        for (String key : keys) {
            if (obj.has(key) && !obj.isNull(key)) {
                String value = obj.optString(key, "").trim();
                if (!value.isEmpty()) return value;
            }
        }
        return null;
    }

    /**
     * The first key holding an array wins, and a key holding any other type is passed over.
     */
    private static JSONArray array(JSONObject obj, String... keys) {
        for (String key : keys) {
            JSONArray value = obj.optJSONArray(key);
            if (value != null) return value;
        }
        return null;
    }

    /**
     * Reads GET /v1/home/hot-codes (also the copy kept in the preferences):
     * {@code {"items":[{"code","url","title"?,"host"?,"path"?,"cover_url"?,"has_cover"?}],
     * "sites":[{"host","url"}]}} ("hot_codes"/"codes" and "hot_sites" are read too). Items without
     * a code or an http(s) url are skipped; host and path default to the url's. Returns null when
     * the text is not such an object.
     */
    public static CacheSnapshot parseSnapshot(String body) {
        JSONObject root;
        try {
            root = new JSONObject(body);
        } catch (Exception e) {
            return null;
        }
        JSONArray items = array(root, "items", "hot_codes", "hotCodes", "codes");
        JSONArray sites = array(root, "sites", "hot_sites", "hotSites");
        // An object with neither list is not a snapshot. With only one list, the other stays
        // empty.
        if (items == null && sites == null) return null;
        List<HotCode> codes = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item == null) continue;
                String code = text(item, "code");
                String url = text(item, "url", "page_url");
                // A relative url, or one with another scheme, skips the item.
                if (code == null || url == null || !(url.startsWith("http://") || url.startsWith("https://"))) continue;
                Uri uri = Uri.parse(url);
                String host = text(item, "host");
                if (host == null) host = uri.getHost() != null ? uri.getHost() : "";
                String path = text(item, "path");
                if (path == null) path = uri.getPath() != null ? uri.getPath() : "";
                String title = text(item, "title");
                String coverUrl = text(item, "cover_url", "coverUrl", "s3_url");
                // An explicit has_cover decides. Otherwise hasCover does, and failing both,
                // whether a cover URL was found.
                boolean hasCover = item.has("has_cover") ? item.optBoolean("has_cover") : item.optBoolean("hasCover", coverUrl != null);
                // A missing title falls back to the code itself.
                codes.add(new HotCode(code, url, title != null ? title : code, host, path, coverUrl, hasCover));
            }
        }
        List<HotSite> hotSites = new ArrayList<>();
        if (sites != null) {
            for (int i = 0; i < sites.length(); i++) {
                JSONObject site = sites.optJSONObject(i);
                if (site == null) continue;
                String url = text(site, "url");
                String host = text(site, "host");
                if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) continue;
                // A site is skipped when it has no host key and its url has no parsable host.
                if (host == null) host = Uri.parse(url).getHost();
                if (host == null) continue;
                hotSites.add(new HotSite(host, url));
            }
        }
        return new CacheSnapshot(codes, hotSites);
    }
}
