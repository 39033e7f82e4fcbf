// Stand-in: androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector under the renamed name app.analytics.AnalyticsCollector (listeners, currentEventTime, sendEvent); the real members are private, so a small holder.
package app.analytics;

import android.os.SystemClock;
import app.dispatch.ListenerSet;

public final class AnalyticsCollector {
    public final ListenerSet listeners = new ListenerSet();

    /** The time of an event generated now, in elapsed-realtime milliseconds. */
    public long currentEventTime() {
        return SystemClock.elapsedRealtime();
    }

    /** Hands the event to every listener. */
    public void sendEvent(long eventTime, int eventFlag, AnalyticsEvent event) {
        listeners.sendEvent(eventFlag, event);
    }
}
