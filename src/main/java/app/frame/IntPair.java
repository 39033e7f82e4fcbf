package app.frame;

/** Two ints written in place, e.g. the video width and height last reported by the native player. */
public final class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
