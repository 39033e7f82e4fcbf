/*
 * Runs one sync pass between the shared offset cache and the remote API, then saves the cache
 * file. Kind 0 copies the unsynced entries under OffsetCacheHolder.lock. It then sends each one,
 * outside the lock, as either a delete or an upload, and marks it synced when the request
 * succeeds. Any other kind pulls remote offsets page by page and merges the newer ones into the
 * cache under the same lock. Every network request in both branches is made without holding the
 * lock.
 */
package app.lookup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import collections.ListUtils;
import app.cover.ApiClient;
import app.cover.ApiException;
import app.cover.BackgroundTask;
import app.cover.OffsetUploadTask;
import app.util.AppUtils;

public final class OffsetSyncTask implements Runnable {
    public final int taskKind;
    public final ApiClient api;

    public OffsetSyncTask(ApiClient apiClient, int kind) {
        this.taskKind = kind;
        this.api = apiClient;
    }

    // kind 0 pushes unsynced entries, any other kind pulls the remote offsets page by page
    @Override
    public final void run() {
        List list;
        Object page;
        Object response;
        int kind = this.taskKind;
        ApiClient apiClient = this.api;
        switch (kind) {
            case 0:
                // Only the copying of unsynced entries happens under the lock, so the slow
                // requests below never block other cache users. The filter runs over a ListUtils
                // snapshot, not the live values view.
                synchronized (OffsetCacheHolder.lock) {
                    Collection values = OffsetCacheHolder.cache.entries.values();
                    Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
                    Iterable snapshot = ListUtils.toList(values);
                    list = new ArrayList();
                    Iterator it = snapshot.iterator();
                    while (it.hasNext()) {
                        Object item = it.next();
                        if (!((SubtitleOffsetEntry) item).synced) {
                            list.add(item);
                        }
                    }
                }
                Iterator pending = list.iterator();
                while (pending.hasNext()) {
                    SubtitleOffsetEntry entry = (SubtitleOffsetEntry) pending.next();
                    Object obj = null;
                    try {
                        if (entry.deleted) {
                            String sub = entry.subtitleId;
                            String fp = entry.fp;
                            // The cache stores "no fingerprint" as an empty fp, and the API is
                            // sent null instead.
                            if (fp.length() == 0) {
                                fp = null;
                            }
                            Intrinsics.checkNotNullParameter(sub, "subtitleId");
                            obj = (JSONObject) ApiClient.runSafely(new BackgroundTask(apiClient, sub, fp, 0));
                        } else {
                            String subtitleId = entry.subtitleId;
                            String fp2 = entry.fp;
                            String fpHash = fp2.length() == 0 ? null : fp2;
                            // offsetMs is narrowed to int for the request. The exact updatedAt is
                            // sent so that markSynced can later match this version.
                            int offsetMsInt = (int) entry.offsetMs;
                            long updatedAt = entry.updatedAt;
                            Intrinsics.checkNotNullParameter(subtitleId, "subtitleId");
                            obj = (JSONObject) ApiClient.runSafely(new OffsetUploadTask(offsetMsInt, updatedAt, fpHash, apiClient, subtitleId));
                        }
                        response = obj;
                    } catch (Throwable th) {
                        // A thrown error and a D1.c_2 result both end up as null, so the check
                        // below treats them the same way.
                        response = new D1.c_2(th);
                    }
                    if (response instanceof D1.c_2) {
                        response = null;
                    }
                    if (response == null) {
                        // The first failure stops the push. This entry and all later ones stay
                        // unsynced in the cache.
                        break;
                    }
                    // markSynced compares updatedAt, so it leaves the entry alone if it was edited
                    // while the request was in flight.
                    synchronized (OffsetCacheHolder.lock) {
                        OffsetCacheHolder.cache.markSynced(entry);
                    }
                }
                break;
            default:
                String cursor = null;
                // pageCount counts pages merged before the current one. With the check below, at
                // most 20 pages of 50 items are read: after the 20th page pageCount is 19, and 19
                // + 1 >= 20 ends the loop.
                int pageCount = 0;
                while (true) {
                    try {
                        try {
                            // The cursor from the previous page is URL-encoded and appended. The
                            // first request has no cursor.
                            String cursorSuffix = cursor != null ? "&cursor=".concat(ApiClient.encodeUrlPart(cursor)) : "";
                            page = new JSONObject(apiClient.execute(apiClient.buildGet("/v1/me/offsets?limit=50" + cursorSuffix), "个人偏移获取失败"));
                        } catch (Exception e) {
                            // execute throws ApiException without declaring it. An ignorable
                            // ApiException ends paging the same way a failure does.
                            if (!(e instanceof ApiException) || !AppUtils.isNotFoundResponse((ApiException) e)) {
                                throw e;
                            }
                            page = null;
                        }
                        response = page;
                    } catch (Throwable th2) {
                        response = new D1.c_2(th2);
                    }
                    if (response instanceof D1.c_2) {
                        response = null;
                    }
                    JSONObject body = (JSONObject) response;
                    if (body == null) {
                        break;
                    }
                    // A body without items is treated as an empty page, so paging still follows
                    // next.
                    JSONArray items = body.optJSONArray("items");
                    if (items == null) {
                        items = new JSONArray();
                    }
                    synchronized (OffsetCacheHolder.lock) {
                        int length = items.length();
                        for (int index = 0; index < length; index++) {
                            JSONObject item = items.optJSONObject(index);
                            if (item != null) {
                                // A null fp_hash becomes the empty string, which matches how local
                                // entries without a fingerprint are keyed by keyOf.
                                String fp3 = item.isNull("fp_hash") ? "" : item.optString("fp_hash");
                                OffsetCache cache = OffsetCacheHolder.cache;
                                String sub2 = item.optString("subtitle_id");
                                Intrinsics.checkNotNullExpressionValue(sub2, "optString(...)");
                                Intrinsics.checkNotNull(fp3);
                                long offsetVal = item.optLong("offset_ms");
                                long serverUpdatedAt = item.optLong("updated_at");
                                LinkedHashMap map = cache.entries;
                                SubtitleOffsetEntry existing = (SubtitleOffsetEntry) map.get(OffsetCache.keyOf(sub2, fp3));
                                // Remote data wins only when the key is unknown locally or the
                                // server updatedAt is strictly newer. On a tie the local entry is
                                // kept, even if it is unsynced.
                                if (existing == null || existing.updatedAt < serverUpdatedAt) {
                                    String key = OffsetCache.keyOf(sub2, fp3);
                                    // Mask 64 lacks bit 32, so the passed synced=true is kept and
                                    // deleted is false. The local baseMs is carried over, or
                                    // Long.MIN_VALUE when there is no local entry; setOffset
                                    // treats that value as having no base to compare against.
                                    SubtitleOffsetEntry remoteEntry = new SubtitleOffsetEntry(sub2, fp3, offsetVal, existing != null ? existing.baseMs : Long.MIN_VALUE, serverUpdatedAt, true, 64);
                                    map.put(key, remoteEntry);
                                }
                            }
                        }
                    }
                    // isNull is also true for a missing key, so a missing, null or empty next all
                    // end paging.
                    if (body.isNull("next")) {
                        cursor = null;
                    } else {
                        cursor = body.optString("next");
                        Intrinsics.checkNotNull(cursor);
                        if (cursor.length() <= 0) {
                            cursor = null;
                        }
                    }
                    if (cursor == null || pageCount + 1 >= 20) {
                        break;
                    } else {
                        pageCount++;
                    }
                }
                break;
        }
        // The cache file is rewritten after either branch, whether or not any request succeeded.
        OffsetCacheHolder.saveCacheToFile();
    }
}
