/*
 * Holds timestamped, ranked records keyed by string. Each prune keeps only records no older than
 * ttlMillis before now and records which keys it dropped, so isStale answers for that pass until
 * the next one.
 */
package app.cover;

import kotlin.collections.SetsKt;
import Q1.a_2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class TimedCache {

    public final long ttlMillis = 2000;
    public final a_2 clock = TimeSupplier.INSTANCE;
    public LinkedHashMap<String, SeenRecord> entries = new LinkedHashMap<>();
    public Set evicted = (Set) SetsKt.emptySet();
    public String bestKey;

    /** True when the trimmed url was dropped by the last pruneExpired pass. */
    public final boolean isStale(String url) {
        synchronized (this) {
            return this.evicted.contains(url.trim());
        }
    }

    /** Drops entries older than the TTL, remembers the dropped keys and returns the key with the highest rank. */
    public static final String pruneExpired(TimedCache cache) {
        long now = ((Number) cache.clock.b()).longValue();
        synchronized (cache) {
            // Records exactly at the cutoff survive: with now 10000, cutoff is 8000, so timestamp
            // 8000 stays and 7999 is dropped.
            long cutoff = now - cache.ttlMillis;
            LinkedHashMap fresh = new LinkedHashMap<>();
            HashSet dropped = new HashSet<>();
            for (Map.Entry entry : cache.entries.entrySet()) {
                String key = (String) entry.getKey();
                SeenRecord record = (SeenRecord) entry.getValue();
                if (record.timestamp >= cutoff) {
                    fresh.put(key, record);
                } else {
                    dropped.add(key);
                }
            }
            cache.entries = fresh;
            // Replaced, not merged, so isStale reflects only the keys dropped by this latest pass.
            cache.evicted = dropped;
            Iterator iterator = fresh.entrySet().iterator();
            Map.Entry best = null;
            if (iterator.hasNext()) {
                best = (Map.Entry) iterator.next();
                while (iterator.hasNext()) {
                    Map.Entry next = (Map.Entry) iterator.next();
                    // Strictly greater, so among equal ranks the earliest-inserted key wins.
                    if (((SeenRecord) next.getValue()).rank > ((SeenRecord) best.getValue()).rank) {
                        best = next;
                    }
                }
            }
            // An empty map after pruning yields null, which is also stored in bestKey.
            String bestKey = best != null ? (String) best.getKey() : null;
            cache.bestKey = bestKey;
            return bestKey;
        }
    }
}
