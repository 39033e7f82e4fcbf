package app.collect;


import kotlin.Unit;
/**
 * Scheduled callback; both kind values run the same collection pass and return Unit.INSTANCE.
 */
public final class CollectRetryAction implements Q1.a_2 {
    public final int kind;
    public final RetryCollector collector;

    public CollectRetryAction(RetryCollector retryCollector, int kind) {
        this.kind = kind;
        this.collector = retryCollector;
    }

    public final Object b() {
        switch (this.kind) {
            case 0:
                this.collector.runCollect();
                return Unit.INSTANCE;
            default:
                this.collector.runCollect();
                return Unit.INSTANCE;
        }
    }
}
