package media.extractor;

/** The seek points around a requested time; both are the same point when it is hit exactly. */
public final class SeekPoints {
    public final ShareToken first;
    public final ShareToken second;

    public SeekPoints(ShareToken first, ShareToken second) {
        this.first = first;
        this.second = second;
    }
}
