// Stand-in: androidx.media3.decoder.DecoderInputBuffer under its shrunk name W.f_2 (d = getFlag); is-a the real one.
package W;

import androidx.media3.decoder.DecoderInputBuffer;

public class f_2 extends DecoderInputBuffer {
    public f_2(int bufferReplacementMode) {
        super(bufferReplacementMode);
    }

    /** getFlag(flag) */
    public final boolean d(int flag) {
        return getFlag(flag);
    }
}
