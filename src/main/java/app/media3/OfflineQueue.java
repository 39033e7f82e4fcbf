/*
 * Holds a keyed queue of operations made while offline. It persists the queue as a JSON array in
 * SharedPreferences and sends it as one batch on a single background thread. The static context
 * and api must be set by the caller: without context, load and save do nothing, and without api,
 * flush does nothing. flush reads the token on the calling thread, before the post is queued.
 */
package app.media3;

import app.dispatch.NamedThreadFactory;
import app.cover.ApiClient;
import app.cover.ConstantSupplier;
import app.ui.PostTask;
import app.lookup.OffsetCache;
import collections.ListUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OfflineQueue {

    public static Context context;

    public static ApiClient api;
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(12));

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Q1.a_2 tokenSupplier = new ConstantSupplier(19);

    public static OffsetCache queue = new OffsetCache(3);

    public static boolean flushing;

    public static void flush() {
        ApiClient browseApi = api;
        // Skips sending when no api is set, a send is already in progress, or the queue is empty.
        if (browseApi != null && !flushing && !queue.entries.isEmpty()) {
            flushing = true;
            List ops = ListUtils.toList(queue.entries.values());
            String token = (String) tokenSupplier.invoke();
            executor.execute(new PostTask((Object) ops, (Object) browseApi, (Object) token, (Object) null, 6));
        }
    }

    /**
     * Reads back what save() wrote under "queue", so ops queued before a restart are sent too.
     * Call once context is set. putOp keeps the newest op per key, so loading late loses nothing.
     */
    public static void load() {
        Context ctx = context;
        if (ctx == null) return;
        String raw = ctx.getSharedPreferences("subbox.offline", 0).getString("queue", null);
        // If nothing is stored under "queue", the queue in memory is left unchanged.
        if (raw == null) return;
        try {
            JSONArray array = new JSONArray(raw);
            for (int i = 0; i < array.length(); i++) {
                // Each object needs all four keys. A missing key throws a JSONException that stops
                // the loop, but ops read before the bad entry stay in the queue.
                JSONObject op = array.getJSONObject(i);
                queue.putOp(new QueuedOp(op.getLong("at"), op.getString("k"), op.getString("v"), op.getBoolean("on")));
            }
        } catch (JSONException e) {
            // A damaged queue is dropped; the next save() rewrites it.
        }
    }

    /**
     * Rewrites the whole queue on every call as one object per op, using the keys k, v, on and at
     * that load() reads back. apply() writes the change to disk asynchronously.
     */
    public static void save() {
        try {
            SharedPreferences sharedPreferences;
            Context ctx = context;
            if (ctx != null) {
                sharedPreferences = ctx.getSharedPreferences("subbox.offline", 0);
            } else {
                sharedPreferences = null;
            }
            if (sharedPreferences != null) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                if (edit != null) {
                    OffsetCache offsetCache = queue;
                    JSONArray jSONArray = new JSONArray();
                    for (QueuedOp queuedOp : (Iterable<QueuedOp>) offsetCache.entries.values()) {
                        jSONArray.put(new JSONObject().put("k", queuedOp.kind).put("v", queuedOp.videoId).put("on", queuedOp.on).put("at", queuedOp.atMs));
                    }
                    String jSONArray2 = jSONArray.toString();
                    SharedPreferences.Editor putString = edit.putString("queue", jSONArray2);
                    if (putString != null) {
                        putString.apply();
                    }
                }
            }
        } catch (Throwable th) {
            // Any failure, including a JSONException from put, is rethrown as is rather than
            // wrapped.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
