// Stand-in: the NetworkTypeObserver.Listener of androidx.media3.exoplayer.upstream.DefaultBandwidthMeter under the renamed name app.loader.NetworkTypeListener (meter).
package app.loader;

public final class NetworkTypeListener {
    public final BandwidthMeter meter;

    public NetworkTypeListener(BandwidthMeter meter) {
        this.meter = meter;
    }
}
