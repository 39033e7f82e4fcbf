package app.loader;

/** One weighted sample of SlidingPercentile, tagged with the order it was added in. */
public final class Sample {
    public int index;
    public int weight;
    public float value;
}
