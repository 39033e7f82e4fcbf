package app.playback;

/** The tail of a scrolling danmaku lane: the lane's top and the right end of its last item. */
public final class Host {
    public final float top;
    public float end;

    public Host(float top, float end) {
        this.top = top;
        this.end = end;
    }
}
