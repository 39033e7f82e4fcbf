// Stand-in: androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector under its shrunk name Y.f_2; is-a the real one.
package Y;

import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public class f_2 extends DefaultAnalyticsCollector {
    public f_2(Clock clock) {
        super(clock);
    }
}
