package common;

import app.loader.Sample;
import app.subtitle.SubtitleCue;

import java.util.Comparator;

/**
 * Comparators picked by id. Id 5 orders subtitle cues by start time, then by end time
 * (SubtitleParser.parseCues). Ids 15 and 16 order SlidingPercentile samples by the order they
 * were added in and by value.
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
        SubtitleCue first = (SubtitleCue) a;
        SubtitleCue second = (SubtitleCue) b;
        int byStart = Long.compare(first.start, second.start);
        return byStart != 0 ? byStart : Long.compare(first.end, second.end);
    }
}
