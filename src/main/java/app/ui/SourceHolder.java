package app.ui;

/**
 * The byte source of the current native open (a BlockCacheSource for block-cached remote files,
 * else the plain source), kept so a failure can cancel its reads and drop its connections.
 */
public final class SourceHolder {
    public volatile Object source;

    public SourceHolder(Object source) {
        this.source = source;
    }
}
