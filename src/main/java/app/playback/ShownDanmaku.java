package app.playback;

import java.util.List;

/**
 * A danmaku on screen: where it is drawn (left, and top as the text baseline), its width and its
 * measured pieces. scrolling marks a scrolling item (it moves left and is kept out of the centred
 * lanes' occupancy test).
 */
public final class ShownDanmaku {
    public final Danmaku cue;
    public float left;
    public final float top;
    public final float width;
    public final boolean scrolling;
    public final List<MeasuredPiece> segments;

    public ShownDanmaku(Danmaku cue, float left, float top, float width, boolean scrolling, List<MeasuredPiece> segments) {
        this.cue = cue;
        this.left = left;
        this.top = top;
        this.width = width;
        this.scrolling = scrolling;
        this.segments = segments;
    }
}
