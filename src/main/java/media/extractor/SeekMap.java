package media.extractor;

/** Maps a time in the media to the byte positions to read from. */
public interface SeekMap {
    boolean isSeekable();

    long getDurationUs();

    SeekPoints getSeekPoints(long timeUs);

    default boolean isLive() {
        return false;
    }
}
