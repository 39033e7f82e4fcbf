/*
 * Wraps the app's "sub-box" SharedPreferences and gives typed getters and setters for player and
 * app settings: the API base URL, subtitle style, seek step and player engine order. It also keeps
 * JSON-array strings for browse history, recently played remote files and home hits. Numeric
 * settings are forced into fixed ranges both when saved and when read, so out-of-range stored
 * values do not reach callers. The list readers skip incomplete entries and return an empty list
 * on any parse failure, while saveHistory and addRecentRemote rethrow failures. Every write uses
 * apply(), so it is written to disk later but reads on this instance see it at once.
 */
package app.cover;

import kotlin.collections.CollectionsKt;
import android.content.SharedPreferences;

import club.alreto.subbox.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.playback.MediaUtils;
import app.playback.PlayerEngine;

import app.ranges.RangeUtils;

import app.ui2.AppUtils;



import collections.ArrayUtils;
import collections.ListUtils;


import R.CommonUtils;

import text.StringUtils;
import text.StringUtils2;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerPrefs {
    public final SharedPreferences prefs;

    public PlayerPrefs(MainActivity mainActivity) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = mainActivity.getApplicationContext().getSharedPreferences("sub-box", 0);
    }

    /** Placeholder base the code carried; a run or a test sets "apiBase" to the host it serves. */
    public static final String DEFAULT_API_BASE = "https://api.example";

    /**
     * Base URL of the app's web services (API, home page, covers, subtitles, updates). Every host
     * the code names goes through this one setting.
     */
    public final String apiBase() {
        // A missing, empty or whitespace-only value falls back to DEFAULT_API_BASE; a stored value
        // is returned trimmed, so "  host  " gives "host".
        String base = this.prefs.getString("apiBase", null);
        if (base == null || base.trim().isEmpty()) {
            return DEFAULT_API_BASE;
        }
        return base.trim();
    }

    /*
     * subtitleSize, subtitleColor, subtitleBold and setSubtitleStyle are the names the first
     * commit's PlayerEventHandler 3 steps the font size under, in the same shape as PlayerCallback
     * does with getFontSizePx, getCueBottomPx, isEnabled and saveSettings: the same settings.
     */
    public final int subtitleSize() {
        return getFontSizePx();
    }

    public final int subtitleColor() {
        // Returns the cue bottom offset in pixels, not a colour value.
        return getCueBottomPx();
    }

    public final boolean subtitleBold() {
        return isEnabled();
    }

    public final void setSubtitleStyle(int fontSizePx, int cueBottomPx, boolean enabled) {
        saveSettings(fontSizePx, cueBottomPx, enabled);
    }

    /** Whether the player shows subtitles: the saved 字幕开关, the same setting as {@link #isEnabled()}. */
    public final boolean showSubtitles() {
        return isEnabled();
    }

    public final boolean isEnabled() {
        // Defaults to true when never saved.
        return this.prefs.getBoolean("enabled", true);
    }

    public final int getFontSizePx() {
        // Defaults to 20 when never saved; stored values are coerced into 12..48, so a stored 60
        // reads as 48.
        return RangeUtils.coerceInt(this.prefs.getInt("fontSizePx", 20), 12, 48);
    }

    public final int getCueBottomPx() {
        int raw;
        int migrated;
        // After the one-time step below has set cueBottomDefaultV2, the stored value is read with
        // default 52 and coerced into 8..480.
        if (this.prefs.getBoolean("cueBottomDefaultV2", false)) {
            return RangeUtils.coerceInt(this.prefs.getInt("cueBottomPx", 52), 8, 480);
        }
        // One-time migration: the old default of 92 px becomes 52 px
        int old = this.prefs.getInt("cueBottomPx", 52);
        SharedPreferences.Editor editPutBoolean = this.prefs.edit().putBoolean("cueBottomDefaultV2", true);
        // Only the exact value 92 is rewritten; any other stored value is kept. The flag is set
        // even when nothing changes, so this step runs only once.
        if (old == 92) {
            editPutBoolean.putInt("cueBottomPx", 52);
        }
        editPutBoolean.apply();
        // The first call returns the same value later calls will read: 92 gives 52, 100 gives 100,
        // and a stored 5 stays 5 on disk but reads as 8 every time.
        if (old != 92) {
            raw = old;
        } else {
            raw = 52;
        }
        migrated = RangeUtils.coerceInt(raw, 8, 480);
        return migrated;
    }

    public final void saveSettings(int fontSizePx, int cueBottomPx, boolean enabled) {
        // Values are coerced before storing and the migration flag is set, so a value saved here,
        // even 92, is never rewritten by getCueBottomPx.
        this.prefs.edit()
                .putBoolean("enabled", enabled)
                .putInt("fontSizePx", RangeUtils.coerceInt(fontSizePx, 12, 48))
                .putInt("cueBottomPx", RangeUtils.coerceInt(cueBottomPx, 8, 480))
                .putBoolean("cueBottomDefaultV2", true)
                .apply();
    }

    public final boolean isAutoMatch() {
        // Defaults to true when never saved.
        return this.prefs.getBoolean("autoMatch", true);
    }

    public final int getSeekSkipSeconds() {
        int s;
        // Returns 10 when the key was never saved; otherwise the stored value goes through
        // MediaUtils.clampRound.
        if (!this.prefs.contains("seekSkipSeconds")) {
            return 10;
        }
        Set choices = MediaUtils.SKIP_CHOICES;
        s = MediaUtils.clampRound(this.prefs.getInt("seekSkipSeconds", 10));
        return s;
    }

    public final List getKernelOrder() {
        String raw = this.prefs.getString("kernelOrder", null);
        if (raw == null || StringUtils.isBlank(raw)) {
            // With no usable setting, the nativePlayer flag decides whether NATIVE or VLC comes
            // first; SYSTEM is last in both cases.
            return this.prefs.getBoolean("nativePlayer", false)
                    ? ArrayUtils.asList(new PlayerEngine[]{PlayerEngine.NATIVE, PlayerEngine.VLC, PlayerEngine.SYSTEM})
                    : ArrayUtils.asList(new PlayerEngine[]{PlayerEngine.VLC, PlayerEngine.NATIVE, PlayerEngine.SYSTEM});
        }
        Iterable tokens = StringUtils.split(raw, new char[]{','}, 0, 6);
        List kernels = new ArrayList();
        for (Object element : tokens) {
            // Each token is trimmed and lowercased before matching, so " VLC " counts as vlc;
            // aliases map to one engine, and unknown or empty tokens are dropped.
            String token = StringUtils.trim((String) element).toString().toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(token, "toLowerCase(...)");
            PlayerEngine kernel;
            switch (token) {
                case "vlc":
                    kernel = PlayerEngine.VLC;
                    break;
                case "native":
                case "ffmpeg":
                    kernel = PlayerEngine.NATIVE;
                    break;
                case "system":
                case "系统":
                    kernel = PlayerEngine.SYSTEM;
                    break;
                default:
                    kernel = null;
                    break;
            }
            if (kernel != null) {
                kernels.add(kernel);
            }
        }
        // The LinkedHashSet drops repeats but keeps the first-seen order, so "vlc,vlc,foo" puts
        // VLC first exactly once.
        Set ordered = new LinkedHashSet();
        for (Object kernel : kernels) {
            ordered.add(kernel);
        }
        // Kernels missing from the setting follow in their declared order
        for (PlayerEngine kernel : PlayerEngine.entries) {
            ordered.add(kernel);
        }
        // Every engine in PlayerEngine.entries appears exactly once; a setting with no known token
        // yields the entries order.
        return ListUtils.toList(ordered);
    }

    public final List getHistory() {
        String raw = this.prefs.getString("history", null);
        // Nothing saved yet.
        if (raw == null) {
            return CollectionsKt.emptyList();
        }
        try {
            JSONArray array = new JSONArray(raw);
            F1.c_2 list = AppUtils.newSegmentBuffer();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    String url = obj.optString("url");
                    Intrinsics.checkNotNull(url);
                    if (StringUtils2.startsWith(url, "http://", false) || StringUtils2.startsWith(url, "https://", false)) {
                        String title = obj.optString("title");
                        // A blank title falls back to the host that CommonUtils.extractHost takes
                        // from the URL; the title is then passed through StringUtils.take with 80.
                        if (StringUtils.isBlank(title)) {
                            title = CommonUtils.extractHost(url);
                        }
                        String titleStr = StringUtils.take(80, title);
                        // A missing openedAt reads as 0.
                        long openedAt = obj.optLong("openedAt");
                        list.add(new HistoryEntry(openedAt, url, titleStr));
                    }
                }
            }
            return AppUtils.takeSegment(list);
        } catch (Exception e) {
            return CollectionsKt.emptyList();
        }
    }

    /**
     * Replaces the whole stored list, writing entries in list order; nothing is capped or merged
     * here.
     */
    public final void saveHistory(List items) {
        try {
            JSONArray array = new JSONArray();
            for (HistoryEntry entry : (List<HistoryEntry>) items) {
                array.put(new JSONObject()
                        .put("url", entry.url)
                        .put("title", entry.title)
                        .put("openedAt", entry.openedAt));
            }
            this.prefs.edit().putString("history", array.toString()).apply();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public final void addRecentRemote(String serverId, String path, String name, long size) {
        try {
            Intrinsics.checkNotNullParameter(serverId, "serverId");
            Intrinsics.checkNotNullParameter(path, "path");
            Intrinsics.checkNotNullParameter(name, "name");
            long now = System.currentTimeMillis();
            // The new item goes first, stamped with the current time, so the list stays
            // newest-first.
            List head = AppUtils.singletonListOf(new RecentRemoteItem(size, now, serverId, path, name));
            List others = new ArrayList();
            // Existing items come from getRecentRemote, so entries it skipped as incomplete are
            // lost when the list is written back.
            for (Object element : getRecentRemote()) {
                RecentRemoteItem item = (RecentRemoteItem) element;
                // An older entry for the same file is replaced by the new one
                if (Intrinsics.areEqual(item.serverId, serverId) && Intrinsics.areEqual(item.path, path)) {
                    continue;
                }
                others.add(element);
            }
            List items = ListUtils.plus(head, others);
            JSONArray array = new JSONArray();
            // Only the first 12 items are stored, so a 13th distinct file pushes the oldest one
            // out.
            for (RecentRemoteItem entry : (List<RecentRemoteItem>) ListUtils.take(items, 12)) {
                array.put(new JSONObject()
                        .put("serverId", entry.serverId)
                        .put("path", entry.path)
                        .put("name", entry.name)
                        .put("size", entry.size)
                        .put("playedAt", entry.playedAt));
            }
            this.prefs.edit().putString("recentRemote", array.toString()).apply();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public final List getRecentRemote() {
        String raw = this.prefs.getString("recentRemote", null);
        if (raw == null) {
            return CollectionsKt.emptyList();
        }
        try {
            JSONArray array = new JSONArray(raw);
            F1.c_2 list = AppUtils.newSegmentBuffer();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    String serverId = obj.optString("serverId");
                    String path = obj.optString("path");
                    String name = obj.optString("name");
                    Intrinsics.checkNotNull(serverId);
                    // Entries with a blank serverId, path or name are skipped; size and playedAt
                    // read as 0 when missing.
                    if (!StringUtils.isBlank(serverId)) {
                        Intrinsics.checkNotNull(path);
                        if (!StringUtils.isBlank(path)) {
                            Intrinsics.checkNotNull(name);
                            if (!StringUtils.isBlank(name)) {
                                long size = obj.optLong("size");
                                long playedAt = obj.optLong("playedAt");
                                list.add(new RecentRemoteItem(size, playedAt, serverId, path, name));
                            }
                        }
                    }
                }
            }
            return AppUtils.takeSegment(list);
        } catch (Exception e) {
            return CollectionsKt.emptyList();
        }
    }

    public final void saveString(String key, String value) {
        // Only value is checked for null; key goes to the editor unchecked.
        Intrinsics.checkNotNullParameter(value, "value");
        this.prefs.edit().putString(key, value).apply();
    }

    public final void removeKey(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Removing a key that was never saved has no effect.
        this.prefs.edit().remove(key).apply();
    }

    public final List<HitRecord> getHomeHits() {
        String raw = this.prefs.getString("home_hits", null);
        if (raw == null) {
            return CollectionsKt.emptyList();
        }
        try {
            JSONArray array = new JSONArray(raw);
            F1.c_2 list = AppUtils.newSegmentBuffer();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    String url = obj.optString("url");
                    String code = obj.optString("code");
                    String host = obj.optString("host");
                    Intrinsics.checkNotNull(url);
                    // An entry needs a non-blank url, code and host; a blank title falls back to
                    // the code, and a missing "at" reads as 0.
                    if (!StringUtils.isBlank(url)) {
                        Intrinsics.checkNotNull(code);
                        if (!StringUtils.isBlank(code)) {
                            Intrinsics.checkNotNull(host);
                            if (!StringUtils.isBlank(host)) {
                                String title = obj.optString("title");
                                if (StringUtils.isBlank(title)) {
                                    title = code;
                                }
                                long at = obj.optLong("at");
                                list.add(new HitRecord(url, code, host, title, at));
                            }
                        }
                    }
                }
            }
            return AppUtils.takeSegment(list);
        } catch (Exception e) {
            return CollectionsKt.emptyList();
        }
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns normally; callers write "throw sneakyThrow(th)" so the compiler sees the
        // branch end.
        throw (T) thrown;
    }
}
