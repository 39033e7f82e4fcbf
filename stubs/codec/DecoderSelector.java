// Stand-in: androidx.media3.exoplayer.mediacodec.MediaCodecSelector under the renamed name codec.DecoderSelector (DEFAULT); hands on to the real one.
package codec;

import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;

public final class DecoderSelector {
    public static final DecoderSelector DEFAULT = new DecoderSelector(MediaCodecSelector.DEFAULT);

    public final MediaCodecSelector selector;

    public DecoderSelector(MediaCodecSelector selector) {
        this.selector = selector;
    }
}
