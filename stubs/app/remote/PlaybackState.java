// Stand-in: androidx.media3.exoplayer.DecoderCounters under the renamed name app.remote.PlaybackState; holds the real one (the real class is final).
package app.remote;

import androidx.media3.exoplayer.DecoderCounters;

public final class PlaybackState {
    public final DecoderCounters counters;

    public PlaybackState(DecoderCounters counters) {
        this.counters = counters;
    }
}
