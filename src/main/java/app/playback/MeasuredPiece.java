package app.playback;

/** A measured piece of a laid-out danmaku: its text, drawn width and, for a time link, its time. */
public final class MeasuredPiece {
    public final String text;
    public final float width;
    public final Long timeMs;

    public MeasuredPiece(String text, float width, Long timeMs) {
        this.text = text;
        this.width = width;
        this.timeMs = timeMs;
    }
}
