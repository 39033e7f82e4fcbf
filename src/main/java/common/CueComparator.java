package common;

import app.loader.Sample;
import app.playback.Danmaku;
import app.subtitle.SubtitleCue;

import java.util.Comparator;

/**
 * Comparators picked by id. Id 1 orders danmaku by time, then by id (CommonUtils.mergeById). Id 3
 * orders disk-cache block files (key, size, last modified) oldest first (DiskCache.scan). Id 5
 * orders subtitle cues by start time, then by end time (SubtitleParser.parseCues). Ids 15 and 16
 * order SlidingPercentile samples by the order they were added in and by value.
 */
public final class CueComparator implements Comparator<Object> {
    public final int id;

    public CueComparator(int id) {
        this.id = id;
    }

    @Override
    public final int compare(Object a, Object b) {
        if (id == 15) {
            return ((Sample) a).index - ((Sample) b).index;
        }
        if (id == 16) {
            return Float.compare(((Sample) a).value, ((Sample) b).value);
        }
        if (id == 3) {
            return Long.compare((Long) ((D1.f_2) a).c, (Long) ((D1.f_2) b).c);
        }
        if (id == 1) {
            Danmaku first = (Danmaku) a;
            Danmaku second = (Danmaku) b;
            int byTime = Integer.compare(first.timeMs, second.timeMs);
            return byTime != 0 ? byTime : Integer.compare(first.id, second.id);
        }
        SubtitleCue first = (SubtitleCue) a;
        SubtitleCue second = (SubtitleCue) b;
        int byStart = Long.compare(first.start, second.start);
        return byStart != 0 ? byStart : Long.compare(first.end, second.end);
    }
}
