package app.cover;

import kotlin.Pair;
import kotlin.jvm.internal.Ref;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Page metadata harvest (title, actors, tags … of a video page) sent to POST /v1/home/page-meta.
 * Each page (host + path) is sent at most once per 7 days: the time of the last good upload is
 * kept per page in {@code file} (at most 500 entries). PageInfoTask runs the page script,
 * MetaExtractCallback reads its answer and app.remote.ActionRunnable kind 1 uploads it.
 */
public final class PageMetaCache {
    public static final e2.q_2 JSON_MEDIA_TYPE = m2.d_2.q("application/json; charset=utf-8");

    /** Seven days in ms: a page stamped longer ago is sent again. */
    public static final long REFRESH_MS = 604800000L;

    /** Gives the service base URL (PlayerPrefs.apiBase). */
    public final androidx.activity.y_2 activity;
    public final http.HttpClient store;
    public final File file;
    public final Object lock = new Object();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Scheduled PageInfoTasks not yet run. */
    public final ArrayList<Runnable> pendingTasks = new ArrayList<>();
    /** Keys of uploads started and not failed (page + payload), so one result is sent once. */
    public final HashSet<String> recentUploads = new HashSet<>();
    /** Bumped per scheduled page; a task with an older value does nothing. */
    public long generation;
    /** Page stamps loaded once from {@code file}; read or change only while holding lock. */
    public LinkedHashMap<String, Long> timestamps;

    public PageMetaCache(androidx.activity.y_2 activity, http.HttpClient store, File file) {
        this.activity = activity;
        this.store = store;
        this.file = file;
    }

    /** The page stamps (host + path → ms), read from the file on first use; entries older than 7 days are dropped. */
    public final LinkedHashMap<String, Long> loadTimestamps() {
        synchronized (this.lock) {
            if (this.timestamps == null) {
                LinkedHashMap<String, Long> map = new LinkedHashMap<>();
                try {
                    if (this.file.isFile()) {
                        JSONObject obj = new JSONObject(new String(Files.readAllBytes(this.file.toPath()), StandardCharsets.UTF_8));
                        long cutoff = System.currentTimeMillis() - REFRESH_MS;
                        Iterator<String> keys = obj.keys();
                        ArrayList<Pair> stamps = new ArrayList<>();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            long at = obj.optLong(key, 0L);
                            if (at >= cutoff) stamps.add(new Pair(key, at));
                        }
                        // Oldest first, so trimming from the front drops the oldest stamps.
                        stamps.sort(new PostComposer(2));
                        for (Pair stamp : stamps) map.put((String) stamp.getFirst(), (Long) stamp.getSecond());
                    }
                } catch (Throwable ignored) {
                    // An unreadable file counts as empty.
                }
                this.timestamps = map;
            }
            return this.timestamps;
        }
    }

    /** True when the page was never sent or was sent 7 days ago or more. */
    public final boolean needsRefresh(String url) {
        long now = System.currentTimeMillis();
        LinkedHashMap<String, Long> map = loadTimestamps();
        synchronized (this.lock) {
            Long at = map.get(CoverHelper.normalizeUrl(url));
            return at == null || at.longValue() <= now - REFRESH_MS;
        }
    }

    /**
     * Schedules the metadata script for the page now shown in {@code webView}, {@code delayMs}
     * from now. A newer call makes earlier scheduled runs do nothing. Runs on the main thread.
     */
    public final void schedule(WebView webView, String url, long delayMs, int attempt) {
        if (attempt == 0) this.generation++;
        Ref.ObjectRef token = new Ref.ObjectRef();
        PageInfoTask task = new PageInfoTask(this, token, this.generation, webView, url, attempt);
        token.element = task;
        this.pendingTasks.add(task);
        this.handler.postDelayed(task, delayMs);
    }
}
