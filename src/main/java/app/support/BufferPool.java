package app.support;

import android.content.Context;

import app.playback.DiskCache;

import java.io.File;

/**
 * The companion of {@link DiskCache}: hands out the one block cache of the app's cache folder,
 * made on first use and shared by the player (read and write) and the settings (size, clear).
 */
public final class BufferPool {
    /** Cap of the disk block cache: 1 GiB. */
    public static final long MAX_BYTES = 1L << 30;

    public BufferPool(int marker) {
    }

    /** The block cache under {@code <cacheDir>/blocks}, one instance per folder. */
    public static DiskCache cacheFor(BufferPool pool, Context context) {
        File directory = new File(context.getCacheDir(), "blocks");
        synchronized (DiskCache.registry) {
            DiskCache cache = DiskCache.registry.get(directory);
            if (cache == null) {
                directory.mkdirs();
                cache = new DiskCache(directory, MAX_BYTES);
                DiskCache.registry.put(directory, cache);
            }
            return cache;
        }
    }
}
