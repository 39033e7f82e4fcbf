// Stand-in: okio.SegmentPool under the readable name app.stream.SegmentPool (keeps up to 8 unused segments).
package app.stream;

import java.util.ArrayDeque;

public final class SegmentPool {
    private static final ArrayDeque<Segment> pool = new ArrayDeque<>();

    private SegmentPool() {
    }

    public static Segment take() {
        synchronized (pool) {
            Segment segment = pool.poll();
            return segment != null ? segment : new Segment();
        }
    }

    /**
     * Any unlinked segment is pooled here, since this stub has no shared flag, whereas Okio does
     * not pool segments shared with another buffer.
     */
    public static void recycle(Segment segment) {
        if (segment.next != null || segment.prev != null) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        segment.pos = 0;
        segment.limit = 0;
        synchronized (pool) {
            if (pool.size() < 8) {
                pool.push(segment);
            }
        }
    }
}
