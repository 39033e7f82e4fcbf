/*
 * Holds the shared offset cache, its lock and a single-thread executor, and saves the cache to
 * cacheFile as JSON. The JSON is built under lock so the snapshot stays consistent, while the
 * slower file write runs outside the lock. Write failures are ignored, and nothing is saved until
 * cacheFile is set.
 */
package app.lookup;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.internal.Intrinsics;
import app.util.AppUtils;

public abstract class OffsetCacheHolder {
    public static File cacheFile;
    public static final OffsetCache cache = new OffsetCache(0);
    public static final Object lock = new Object();
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void saveCacheToFile() {
        File file = cacheFile;
        if (file == null) {
            return;
        }
        String json;
        synchronized (lock) {
            json = cache.toJson().toString();
        }
        Intrinsics.checkNotNullExpressionValue(json, "synchronized(...)");
        try {
            AppUtils.writeFileTextDefault(file, json);
        } catch (Throwable ignored) {
        }
    }
}
