package app.remote2;

/** Share probe waiting out its debounce delay before the load starts. */
public final class QueuedState extends common.ByteUtilsKt {
    public static final QueuedState INSTANCE = new QueuedState();

    private QueuedState() {
        super(0);
    }

    @Override
    public String toString() {
        return "Queued";
    }
}
