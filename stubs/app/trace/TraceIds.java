// Stand-in: the trace-section id constant of androidx.core.os.TraceCompat / emoji2 under the renamed name app.trace.TraceIds (traceId).
package app.trace;

public final class TraceIds {
    public static int traceId;

    private TraceIds() {
    }
}
