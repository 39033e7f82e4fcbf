package app.playback;

/** The tail of a scrolling danmaku lane: the lane's top and the right end of its last item. */
public final class LaneTail {
    public final float top;
    public float end;

    public LaneTail(float top, float end) {
        this.top = top;
        this.end = end;
    }
}
