// Stand-in: androidx.media3.exoplayer.source.SampleStream under its shrunk name h0.d0_2 (e = readData, l = skipData); is-a the real one.
package h0;

import androidx.media3.exoplayer.FormatHolder;
import androidx.media3.exoplayer.source.SampleStream;

public interface d0_2 extends SampleStream {
    /** readData(formatHolder, buffer, readFlags); a format read is handed back in formatHolder.c. */
    default int e(A.b_2 formatHolder, W.f_2 buffer, int readFlags) {
        FormatHolder holder = new FormatHolder();
        int result = readData(holder, buffer, readFlags);
        if (holder.format != null) {
            formatHolder.c = new Q.r_2(holder.format);
        }
        return result;
    }

    /** skipData(positionUs) */
    default int l(long positionUs) {
        return skipData(positionUs);
    }
}
