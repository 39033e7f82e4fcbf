package app.util;

import app.download.LabelSource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Build flags, and the update server's release list. */
public final class DataApi {
    /** False: this is a release build. */
    public static final boolean debug = false;

    /** An APK file name, e.g. sub-box-0.3.4.apk. */
    public static final Z1.g_2 classifier = new Z1.g_2("[^/]+\\.apk");

    /** GET /v1/apks: {"items":[…]} or a bare array; entries that are not objects are skipped. */
    public static List parseReleases(String text) throws JSONException {
        String trimmed = text.trim();
        JSONArray items = trimmed.startsWith("[") ? new JSONArray(trimmed) : new JSONObject(trimmed).optJSONArray("items");
        ArrayList list = new ArrayList();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                list.add(LabelSource.fromJson(item));
            }
        }
        return list;
    }

    public static String downloadUrl(LabelSource release) {
        return release.url;
    }

    /** The dialog text of a release: its version and, when known, its size. */
    public static String describe(LabelSource release, String sizeText) {
        return "新版本 " + release.label() + (sizeText.isEmpty() ? "" : "，大小 " + sizeText);
    }
}
