/*
 * Runs one of several background jobs chosen by kind, with payload as the target object and flag
 * as a per-job switch. Kind 0 toggles a player's enabled state and notifies its listeners. Kind 1
 * fetches hot codes from a server, sending a stored ETag unless forced, and loops while refreshes
 * are queued. Kind 2 uploads unsynced subtitle offsets in chunks, then queues two offset sync
 * tasks. Any other kind blocks or unblocks an account and posts the result to the main thread.
 * Every throwable escapes run unchanged.
 */
package app.media;

import android.widget.PopupMenu;

import app.cover.PostRunnable;
import app.cover.ApiClient;
import app.cover.CacheSnapshot;
import app.cover.HomeRefreshTask;
import app.cover.HotCodeLoader;
import app.cover.SyncTask;
import app.lookup.OffsetCache;
import app.lookup.OffsetCacheHolder;
import app.lookup.OffsetSyncTask;
import app.lookup.SubtitleOffsetEntry;
import app.remote.Command;
import app.remote.Player;
import app.ui.HomePage;
import club.alreto.subbox.MainActivity;

import builders.RequestBuilder;
import request.HttpRequest;
import text.StringUtils;
import app.parsing.ByteUtilsKt;
import http.HttpResponse;
import http.ResponseBody;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BackgroundTask implements Runnable {

    // kind 0 -> EventDispatcher, kind 1 -> HotCodeLoader,
    // kind 2 -> MainActivity, kind 3 -> HomePage.
    public final int kind;
    /**
     * Per-job switch: the enabled value for kind 0, a forced refresh for kind 1, a full upload for
     * kind 2, and unblock instead of block for the default branch.
     */
    public final boolean flag;
    public final Object payload;

    /**
     * Kind is not checked here; payload must match the type that kind casts it to in run, or run
     * throws ClassCastException.
     */
    public BackgroundTask(int kind, Object payload, boolean flag) {
        this.kind = kind;
        this.flag = flag;
        this.payload = payload;
    }

    /**
     * Kind 0 toggles the player reached through this dispatcher's listener.
     */
    public BackgroundTask(EventDispatcher target, boolean flag) {
        this.kind = 0;
        this.payload = target;
        this.flag = flag;
    }

    /**
     * The anchor menu is not stored; only the page is kept as payload for the block/unblock
     * branch.
     */
    public BackgroundTask(PopupMenu anchor, HomePage page, boolean flag) {
        this.kind = 3;
        this.payload = page;
        this.flag = flag;
    }

    @Override
    public final void run() {
        try {
            switch (this.kind) {
                case 0: {
                    EventDispatcher dispatcher = (EventDispatcher) this.payload;
                    Player player = dispatcher.listener.player;
                    boolean enabled = this.flag;
                    // Only a real change is applied, so a repeated call with the same flag sends
                    // no event 23.
                    if (player.enabled != enabled) {
                        player.enabled = enabled;
                        Command command = new Command(1, enabled);
                        player.listeners.sendEvent(23, command);
                    }
                    return;
                }
                case 1: {
                    HotCodeLoader loader = (HotCodeLoader) this.payload;
                    boolean forceRefresh = this.flag;
                    try {
                        while (true) {
                            // A refresh queued during the previous pass upgrades this pass to
                            // forced. The queue flag is then cleared, so a request arriving during
                            // this pass shows up in the check at the bottom of the loop.
                            forceRefresh = forceRefresh || loader.refreshQueued;
                            loader.refreshQueued = false;
                            // Trailing slashes are trimmed so that a base ending in '/' still gets
                            // exactly one slash before v1/home/hot-codes.
                            String baseUrl = StringUtils.trimEnd((String) loader.lifecycleOwner.invoke(), '/');
                            // A blank base URL means no request is made. When forced, codesStore
                            // is invoked once, ignoring any failure, and the loop ends.
                            if (StringUtils.isBlank(baseUrl)) {
                                if (forceRefresh) {
                                    try {
                                        loader.codesStore.invoke();
                                    } catch (Throwable ignored) {
                                    }
                                }
                                break;
                            }
                            RequestBuilder requestBuilder = new RequestBuilder();
                            requestBuilder.url(new StringBuilder().append(baseUrl).append("/v1/home/hot-codes").toString());
                            requestBuilder.header("accept", "application/json");
                            // A forced request asks for no-cache. Otherwise it sends max-age=0
                            // plus the stored non-blank ETag as If-None-Match, so the server can
                            // answer 304.
                            requestBuilder.header("cache-control", forceRefresh ? "no-cache" : "max-age=0");
                            if (!forceRefresh) {
                                String e = (String) loader.sitesStore.invoke();
                                if (StringUtils.isBlank(e)) {
                                    e = null;
                                }
                                String storedEtag = e;
                                if (storedEtag != null) {
                                    requestBuilder.header("If-None-Match", storedEtag);
                                }
                            }
                            HttpRequest request = requestBuilder.build();
                            HttpResponse resp = loader.client.newCall(request).execute();
                            try {
                                // A 304, a non-success status, a blank body or an unparsable
                                // snapshot all leave both caches untouched. In each case
                                // codesStore is invoked only when the pass is forced.
                                if (resp.statusCode == 304) {
                                    if (forceRefresh) loader.codesStore.invoke();
                                } else if (!resp.isSuccessful()) {
                                    if (forceRefresh) loader.codesStore.invoke();
                                } else {
                                    String body = "";
                                    ResponseBody rb = resp.body;
                                    String raw = rb != null ? rb.text() : null;
                                    if (raw != null) body = raw;
                                    if (StringUtils.isBlank(body)) {
                                        if (forceRefresh) loader.codesStore.invoke();
                                    } else {
                                        CacheSnapshot parsed = ByteUtilsKt.parseSnapshot(body);
                                        if (parsed == null) {
                                            if (forceRefresh) loader.codesStore.invoke();
                                        } else {
                                            // On a parsed snapshot both caches are replaced. A
                                            // trimmed, non-empty etag header is handed to
                                            // repository, and codesStore is invoked whether or not
                                            // the pass was forced.
                                            loader.hotCache.set(parsed.hotCodes);
                                            loader.hotSitesCache.set(parsed.hotSites);
                                            String headerEtag = HttpResponse.header(resp, "etag");
                                            if (headerEtag != null) {
                                                String safeEtag = StringUtils.trim(headerEtag).toString();
                                                if (safeEtag != null) {
                                                    String etag = safeEtag.length() > 0 ? safeEtag : null;
                                                    if (etag != null) loader.repository.invoke(etag);
                                                }
                                            }
                                            loader.codesStore.invoke();
                                        }
                                    }
                                }
                            } catch (Throwable t) {
                                android.support.v4.media.session.a_2.p(resp, t);
                                throw t;
                            }
                            android.support.v4.media.session.a_2.p(resp, null);
                            // Later passes are unforced unless another refresh was queued
                            // meanwhile; with nothing queued the loop ends here.
                            forceRefresh = false;
                            if (!loader.refreshQueued) {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // If any pass throws, codesStore is still invoked when that pass was
                        // forced or a refresh is pending, and its own failure is swallowed.
                        if (forceRefresh || loader.refreshQueued) {
                            try {
                                loader.codesStore.invoke();
                            } catch (Throwable ignored) {
                            }
                        }
                    } finally {
                        // Under the loader's lock, a refresh queued since the last check clears
                        // both flags and starts refresh(true); otherwise only refreshing is
                        // cleared. Every exit path therefore resets refreshing.
                        synchronized (loader) {
                            if (loader.refreshQueued) {
                                loader.refreshQueued = false;
                                loader.refreshing = false;
                                loader.refresh(true);
                            } else {
                                loader.refreshing = false;
                            }
                        }
                    }
                    return;
                }
                case 2: {
                    boolean fullSync = this.flag;
                    MainActivity activity = (MainActivity) this.payload;
                    JSONObject unused;

                    if (fullSync) {
                        OffsetCache cache = OffsetCacheHolder.cache;
                        ApiClient api = activity.api;

                        ArrayList unsynced;
                        // Entries are snapshotted under the shared lock, keeping only those
                        // neither deleted nor synced. For example, 5 entries with 1 deleted and 2
                        // others already synced leave 2 to upload.
                        synchronized (OffsetCacheHolder.lock) {
                            Iterable allEntries = OffsetCacheHolder.cache.entries.values();
                            ArrayList filtered = new ArrayList();
                            for (Object e : allEntries) {
                                if (!((SubtitleOffsetEntry) e).deleted) filtered.add(e);
                            }
                            unsynced = new ArrayList();
                            for (Object e : filtered) {
                                if (!((SubtitleOffsetEntry) e).synced) unsynced.add(e);
                            }
                        }

                        if (!unsynced.isEmpty()) {
                            android.support.v4.media.session.a_2.k(1000, 1000);
                            // Split the pending entries into chunks of at most 1000.
                            int size = unsynced.size();
                            // Example: 2500 pending entries give 2 full chunks plus 1 partial one,
                            // so the list is sized for 3 and receives chunks of 1000, 1000 and
                            // 500.
                            int fullChunks = size / 1000;
                            int partialChunk = size % 1000 == 0 ? 0 : 1;
                            ArrayList chunks = new ArrayList<>(fullChunks + partialChunk);
                            // The start >= 0 test also ends the loop if start += 1000 overflows
                            // int.
                            for (int start = 0; start >= 0 && start < size; start += 1000) {
                                int count = size - start;
                                // Each chunk is capped at 1000; the last one takes whatever
                                // remains.
                                if (1000 <= count) {
                                    count = 1000;
                                }
                                ArrayList part = new ArrayList<>(count);
                                for (int i = 0; i < count; i++) {
                                    part.add(unsynced.get(i + start));
                                }
                                chunks.add(part);
                            }
                            Iterator chunkIterator = chunks.iterator();
                            unused = null;
                            while (chunkIterator.hasNext()) {
                                Object chunkObj = chunkIterator.next();
                                List chunk = (List) chunkObj;
                                JSONArray data = new JSONArray();
                                for (Object entryObj : chunk) {
                                    SubtitleOffsetEntry entry = (SubtitleOffsetEntry) entryObj;
                                    // Each entry is sent with its subtitle id, fp hash, offset in
                                    // milliseconds and update time.
                                    JSONObject item = new JSONObject()
                                            .put("subtitle_id", entry.subtitleId)
                                            .put("fp_hash", entry.fp)
                                            .put("offset_ms", entry.offsetMs)
                                            .put("updated_at", entry.updatedAt);
                                    data.put(item);
                                }
                                Object resultObj;
                                try {
                                    // Any throwable, including a failed cast of the runSafely
                                    // result, is wrapped in D1.c_2, and every D1.c_2 result is
                                    // then turned into null.
                                    resultObj = (JSONObject) ApiClient.runSafely(new SyncTask(null, null, data, api));
                                } catch (Throwable t) {
                                    resultObj = new D1.c_2(t);
                                }
                                if (resultObj instanceof D1.c_2) {
                                    resultObj = null;
                                }
                                JSONObject resp = (JSONObject) resultObj;
                                if (resp != null) {
                                    unused = resp.optJSONObject("counts");
                                    // Only entries from a chunk that got a response are passed to
                                    // markSynced.
                                    synchronized (OffsetCacheHolder.lock) {
                                        for (Object entryObj : chunk) {
                                            OffsetCacheHolder.cache.markSynced((SubtitleOffsetEntry) entryObj);
                                        }
                                    }
                                } else {
                                    // The first chunk without a response stops the upload. Its
                                    // entries and those of any later chunks stay unmarked.
                                    break;
                                }
                            }
                            // The cache is saved after the loop, even when a chunk stopped the
                            // upload early.
                            OffsetCacheHolder.saveCacheToFile();
                        } else {
                            unused = null;
                        }
                    } else {
                        unused = null;
                    }

                    OffsetCache syncCache2 = OffsetCacheHolder.cache;
                    ApiClient api2 = activity.api;
                    Executor executor = OffsetCacheHolder.executor;
                    // OffsetSyncTask variants 0 and 1 are queued on the shared executor in that
                    // order on every run, whether or not a full upload was requested.
                    executor.execute(new OffsetSyncTask(api2, 0));
                    ApiClient api3 = activity.api;
                    executor.execute(new OffsetSyncTask(api3, 1));
                    // unused holds the counts of the last accepted chunk. A positive offsets value
                    // posts PostRunnable to the main handler.
                    if (unused != null && unused.optInt("offsets") > 0) {
                        activity.mainHandler.post(new PostRunnable(activity, 1));
                    }
                    return;
                }
                default: {
                    HomePage page = (HomePage) this.payload;
                    boolean unblock = this.flag;
                    Object block;
                    try {
                        // The flag picks unblock over block for page.accountId. A thrown error
                        // becomes D1.c_2, so HomeRefreshTask (variant 4) on the main handler
                        // receives either the call's result or the failure.
                        block = unblock ? page.api.unblockAccount(page.accountId) : page.api.blockAccount(page.accountId);
                    } catch (Throwable t) {
                        block = new D1.c_2(t);
                    }
                    page.getMain().post(new HomeRefreshTask(block, page, unblock, 4));
                    return;
                }
            }
        } catch (Throwable t) {
            // Anything thrown, including checked JSON errors from put, leaves run unchanged
            // through rethrowUnchecked.
            throw rethrowUnchecked(t);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is and no
        // RuntimeException is ever returned. The return type exists only so callers can write
        // throw in front of the call.
        throw (T) thrown;
    }
}
