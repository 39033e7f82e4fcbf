package app.lookup;

import kotlin.collections.CollectionsKt;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import app.media3.QueuedOp;
import media.extractor.ChunkIndex;

public final class OffsetCache {
    public final LinkedHashMap entries;

    public OffsetCache(int kind) {
        switch (kind) {
            case 1:
                this.entries = new LinkedHashMap<>();
                return;
            case 2:
                // access-ordered map
                this.entries = new LinkedHashMap<>(0, 0.75F, true);
                return;
            case 3:
                this.entries = new LinkedHashMap<>();
                for (Object op : CollectionsKt.emptyList()) {
                    putOp((QueuedOp) op);
                }
                return;
            default:
                this.entries = new LinkedHashMap<>();
                return;
        }
    }

    public OffsetCache(List<QueuedOp> initial) {
        Intrinsics.checkNotNullParameter(initial, "initial");
        this.entries = new LinkedHashMap<>();
        Iterator<QueuedOp> it = initial.iterator();
        while (it.hasNext()) {
            putOp(it.next());
        }
    }

    public static String keyOf(String sub, String fp) {
        return org.bouncycastle.jcajce.provider.digest.a_2.e(sub, "\u0001", fp);
    }

    // keeps the first chunk seen for a given start time
    public void addChunk(ChunkIndex chunk) {
        long[] times = chunk.timesUs;
        if (times.length > 0) {
            Map map = this.entries;
            if (!map.containsKey(times[0])) {
                map.put(chunk.timesUs[0], chunk);
            }
        }
    }

    public SubtitleOffsetEntry getEntry(String sub, String fp) {
        Intrinsics.checkNotNullParameter(sub, "sub");
        SubtitleOffsetEntry entry = (SubtitleOffsetEntry) this.entries.get(keyOf(sub, fp));
        if (entry == null || entry.deleted) {
            return null;
        }
        return entry;
    }

    public void loadJson(JSONArray array) {
        LinkedHashMap map = this.entries;
        map.clear();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                String subtitleId = item.optString("s");
                Intrinsics.checkNotNullExpressionValue(subtitleId, "optString(...)");
                String fp = item.optString("f");
                Intrinsics.checkNotNullExpressionValue(fp, "optString(...)");
                SubtitleOffsetEntry entry = new SubtitleOffsetEntry(subtitleId, fp, item.optLong("o"), item.optLong("b"), item.optLong("u"), item.optBoolean("y"), item.optBoolean("d"));
                if (subtitleId.length() > 0) {
                    map.put(keyOf(subtitleId, fp), entry);
                }
            }
        }
    }

    // called after an upload; ignores entries changed since they were sent
    public void markSynced(SubtitleOffsetEntry entry) {
        Intrinsics.checkNotNullParameter(entry, "entry");
        String key = keyOf(entry.subtitleId, entry.fp);
        LinkedHashMap map = this.entries;
        SubtitleOffsetEntry current = (SubtitleOffsetEntry) map.get(key);
        if (current == null) {
            return;
        }
        if (current.updatedAt != entry.updatedAt) {
            return;
        }
        if (current.deleted) {
            map.remove(key);
        } else {
            map.put(key, SubtitleOffsetEntry.copy$default(current, 0L, true, false, 95));
        }
    }

    public void putOp(QueuedOp op) {
        Intrinsics.checkNotNullParameter(op, "op");
        String key = op.key();
        LinkedHashMap map = this.entries;
        QueuedOp existing = (QueuedOp) map.get(key);
        if (existing != null && existing.atMs > op.atMs) {
            return;
        }
        map.remove(op.key());
        map.put(op.key(), op);
    }

    // an offset that rounds to the base offset (500 ms steps) removes the entry instead
    public boolean setOffset(String sub, String fp, long offsetMs, long baseMs, long updatedAt) {
        Intrinsics.checkNotNullParameter(sub, "sub");
        if (baseMs != Long.MIN_VALUE) {
            double offsetSteps = offsetMs / 500.0d;
            if (Double.isNaN(offsetSteps)) {
                throw new IllegalArgumentException("Cannot round NaN value.");
            }
            long roundedOffset = Math.round(offsetSteps);
            double baseSteps = baseMs / 500.0d;
            if (Double.isNaN(baseSteps)) {
                throw new IllegalArgumentException("Cannot round NaN value.");
            }
            if (roundedOffset == Math.round(baseSteps)) {
                return markDeleted(updatedAt, sub, fp);
            }
        }
        SubtitleOffsetEntry existing = getEntry(sub, fp);
        if (existing != null && existing.offsetMs == offsetMs) {
            return false;
        }
        this.entries.put(keyOf(sub, fp), new SubtitleOffsetEntry(sub, fp, offsetMs, baseMs, updatedAt, false, 96));
        return true;
    }

    public boolean markDeleted(long updatedAt, String sub, String fp) {
        Intrinsics.checkNotNullParameter(sub, "sub");
        LinkedHashMap map = this.entries;
        SubtitleOffsetEntry entry = (SubtitleOffsetEntry) map.get(keyOf(sub, fp));
        if (entry == null) {
            return false;
        }
        if (entry.deleted) {
            return false;
        }
        map.put(keyOf(sub, fp), SubtitleOffsetEntry.copy$default(entry, updatedAt, false, true, 15));
        return true;
    }

    public JSONArray toJson() {
        try {
            JSONArray array = new JSONArray();
            Collection values = this.entries.values();
            Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
            for (SubtitleOffsetEntry entry : (Collection<SubtitleOffsetEntry>) values) {
                array.put(new JSONObject().put("s", entry.subtitleId).put("f", entry.fp).put("o", entry.offsetMs).put("b", entry.baseMs).put("u", entry.updatedAt).put("y", entry.synced).put("d", entry.deleted));
            }
            return array;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // rethrows checked JSON exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
