package app.playback;

/** A time link found in a text: its span [start, end), the matched text and the time it names. */
public final class NameMatch {
    public final int start;
    public final int end;
    public final String text;
    public final Long timeMs;

    public NameMatch(int start, int end, String text, Long timeMs) {
        this.start = start;
        this.end = end;
        this.text = text;
        this.timeMs = timeMs;
    }
}
