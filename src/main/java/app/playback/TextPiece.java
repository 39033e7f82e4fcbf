package app.playback;

/** A piece of danmaku text; timeMs is set when the piece is a time link ("12:34"). */
public final class TextPiece {
    public final String text;
    public final Long timeMs;

    public TextPiece(String text, Long timeMs) {
        this.text = text;
        this.timeMs = timeMs;
    }
}
