package app.playback;

import java.util.Objects;

/** One danmaku: shown at timeMs into the video, scrolling or fixed at the top or bottom. */
public final class Danmaku {
    public final int id;
    public final String text;
    public final int timeMs;
    /** A colour such as "#FFFFFF"; empty means white. */
    public final String color;
    /** "scroll", "top" or "bottom". */
    public final String mode;
    public final String videoId;
    public final Integer createdAt;

    public Danmaku(int id, String text, int timeMs, String color, String mode, String videoId, Integer createdAt) {
        this.id = id;
        this.text = text;
        this.timeMs = timeMs;
        this.color = color;
        this.mode = mode;
        this.videoId = videoId;
        this.createdAt = createdAt;
    }

    /** A white scrolling danmaku, e.g. one just sent that the server did not echo back. */
    public Danmaku(int id, int timeMs, String text, String videoId) {
        this(id, text, timeMs, "", "scroll", videoId, null);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Danmaku)) return false;
        Danmaku that = (Danmaku) other;
        return id == that.id && timeMs == that.timeMs && Objects.equals(text, that.text) && Objects.equals(color, that.color)
                && Objects.equals(mode, that.mode) && Objects.equals(videoId, that.videoId) && Objects.equals(createdAt, that.createdAt);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, text, timeMs, color, mode, videoId, createdAt);
    }

    @Override
    public String toString() {
        return "Danmaku(id=" + id + ", text=" + text + ", timeMs=" + timeMs + ", color=" + color + ", mode=" + mode
                + ", videoId=" + videoId + ", createdAt=" + createdAt + ")";
    }
}
