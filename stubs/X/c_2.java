// Stand-in: androidx.media3.exoplayer.DecoderCounters under its shrunk name X.c_2; holds the real one (the real class is final).
package X;

import androidx.media3.exoplayer.DecoderCounters;

public final class c_2 {
    public final DecoderCounters counters;

    public c_2(DecoderCounters counters) {
        this.counters = counters;
    }
}
