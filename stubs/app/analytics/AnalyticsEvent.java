// Stand-in: the event lambdas of androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector under the renamed name app.analytics.AnalyticsEvent (kind selects the listener call); is-a T.l_2.
package app.analytics;

public final class AnalyticsEvent implements T.l_2 {
    public final int kind;

    public AnalyticsEvent(int kind) {
        this.kind = kind;
    }

    /** The listeners of this stand-in take no calls; the event only marks that it was sent. */
    @Override
    public void a(Object listener) {
    }
}
