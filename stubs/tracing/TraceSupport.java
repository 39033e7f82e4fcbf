// Stand-in: androidx.tracing.TraceApi29Impl under the renamed name tracing.TraceSupport; hands on to android.os.Trace (API 29).
package tracing;

import android.os.Trace;

public final class TraceSupport {
    public static boolean isEnabled() {
        return Trace.isEnabled();
    }
}
