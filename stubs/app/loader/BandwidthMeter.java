// Stand-in: androidx.media3.exoplayer.upstream.DefaultBandwidthMeter under the renamed name app.loader.BandwidthMeter (its network-type state and sample counters); the real fields are private, so a small holder.
package app.loader;

import android.content.Context;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import java.util.HashMap;
import java.util.Map;

public final class BandwidthMeter {
    public final Context context;
    public final Map<Integer, Long> initialBitrateEstimates = new HashMap<>();
    public final SlidingPercentile slidingPercentile = new SlidingPercentile();
    public final boolean resetOnNetworkTypeChange;
    public int networkType;
    public String countryCode;
    public long bitrateEstimate;
    public int streamCount;
    public long sampleStartTimeMs;
    public long sampleBytesTransferred;
    public long totalBytesTransferred;
    public long totalElapsedTimeMs;
    public long lastReportedBitrateEstimate;

    public BandwidthMeter(Context context, boolean resetOnNetworkTypeChange) {
        this.context = context;
        this.resetOnNetworkTypeChange = resetOnNetworkTypeChange;
    }

    /** The starting estimate for a network type: its own, else the unknown type's, else the default. */
    public long initialBitrateEstimate(int networkType) {
        Long estimate = initialBitrateEstimates.get(networkType);
        if (estimate == null) {
            estimate = initialBitrateEstimates.get(0);
        }
        return estimate != null ? estimate : DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_ESTIMATE;
    }

    /** Remembers the estimate when a sample was taken or the estimate changed. */
    public void notifyBandwidthSample(int elapsedMs, long bytesTransferred, long bitrateEstimate) {
        if (elapsedMs == 0 && bytesTransferred == 0 && bitrateEstimate == lastReportedBitrateEstimate) {
            return;
        }
        lastReportedBitrateEstimate = bitrateEstimate;
    }
}
