/*
 * Keeps a size-capped set of block files named "<32 hex>/<digits>.blk" under `directory`, with
 * `totalSize` as the running byte total. On construction, `scan` deletes `.tmp` and empty block
 * files, records the rest in sorted order, and evicts if over `maxSize`. `entries` is
 * access-ordered, so `evictUntil` deletes least recently touched files first. `openEditor` checks
 * the hash before handing out a `RemoteServerManager`.
 */
package app.playback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import D1.f_2;
import Z1.g_2;
import app.support.BufferPool;
import common.CueComparator;
import media.extractor.RemoteServerManager;

public final class DiskCache {
    public long totalSize;
    public final File directory;
    public final long maxSize;
    public final Object lock;
    /**
     * The third argument `true` makes this map access-ordered: `get` and `put` move a key to the
     * end, so iteration starts with the least recently used key.
     */
    public final LinkedHashMap<String, Long> entries;
    public static final BufferPool bufferPool = new BufferPool(16);
    public static final g_2 hashDirPattern = new g_2("[0-9a-f]{32}");
    public static final g_2 blockFilePattern = new g_2("[0-9]+\\.blk");
    public static final HashMap<File, DiskCache> registry = new HashMap<>();

    public DiskCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
        this.lock = new Object();
        this.entries = new LinkedHashMap<>(64, 0.75f, true);
        // Neither `scan` nor `evictUntil` locks on its own, so this call holds `lock` around
        // `scan`.
        synchronized (this.lock) {
            scan();
        }
    }

    /**
     * Adjusts the total under `lock` but deletes the file outside it. An unknown key leaves
     * `totalSize` unchanged, and the result is clamped at zero.
     */
    public final void removeEntry(String rel, boolean deleteFile) {
        File f = new File(this.directory, rel);
        synchronized (this.lock) {
            Long remove = this.entries.remove(rel);
            if (remove != null) {
                this.totalSize -= remove;
            }
            if (this.totalSize < 0) {
                this.totalSize = 0L;
            }
        }
        if (deleteFile) {
            f.delete();
        }
    }

    public final RemoteServerManager openEditor(String hash) {
        // Throws `IllegalArgumentException` unless the hash passes `hashDirPattern`.
        if (!hashDirPattern.e(hash)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        return new RemoteServerManager(this, hash);
    }

    public final void scan() {
        if (!this.directory.isDirectory()) {
            return;
        }
        ArrayList<f_2> found = new ArrayList<>();
        File[] listFiles = this.directory.listFiles();
        if (listFiles == null) {
            return;
        }
        for (File hashDir : listFiles) {
            if (hashDir.isDirectory()) {
                String name = hashDir.getName();
                if (hashDirPattern.e(name)) {
                    File[] listFiles2 = hashDir.listFiles();
                    if (listFiles2 == null) {
                        continue;
                    } else {
                        for (File f : listFiles2) {
                            String name2 = f.getName();
                            // Leftover `.tmp` files are always deleted, and so are zero-length
                            // block files. Names matching neither pattern are left untouched and
                            // untracked.
                            if (name2.endsWith(".tmp")) {
                                f.delete();
                            } else {
                                String name3 = f.getName();
                                if (blockFilePattern.e(name3)) {
                                    long size = f.length();
                                    if (size <= 0) {
                                        f.delete();
                                    } else {
                                        // The key is "hash/N.blk". Later, `entry.a` is read as
                                        // this key and `entry.b` as the size.
                                        found.add(new f_2(hashDir.getName() + "/" + f.getName(), Long.valueOf(size), Long.valueOf(f.lastModified())));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (found.size() > 1) {
            // Because insertion counts as access, the comparator's order becomes the starting
            // eviction order.
            Collections.sort(found, new CueComparator(3));
        }
        Iterator<f_2> it = found.iterator();
        while (it.hasNext()) {
            f_2 entry = it.next();
            long longValue = ((Number) entry.b).longValue();
            this.entries.put((String) entry.a, Long.valueOf(longValue));
            this.totalSize += longValue;
        }
        evictUntil(null);
    }

    /**
     * Skips `keep` and stops as soon as the total fits. For example, with a max of 100, a total of
     * 130 and entries A(20), B(30) with `keep` = A, it deletes B and stops at 100. If a delete
     * fails and the file still exists, it gives up and the total stays over the limit. A file
     * already gone is still dropped from the books.
     */
    public final void evictUntil(String keep) {
        Iterator<Map.Entry<String, Long>> it = this.entries.entrySet().iterator();
        while (this.totalSize > this.maxSize && it.hasNext()) {
            Map.Entry<String, Long> entry = it.next();
            if (!Objects.equals(entry.getKey(), keep)) {
                File file = new File(this.directory, entry.getKey());
                if (!file.delete() && file.exists()) {
                    break;
                }
                long sizeBefore = this.totalSize;
                Long value = entry.getValue();
                this.totalSize = sizeBefore - value.longValue();
                if (this.totalSize < 0) {
                    this.totalSize = 0L;
                }
                it.remove();
            }
        }
    }
}
