// Stand-in: androidx.media3.exoplayer.mediacodec.MediaCodecUtil.DecoderQueryException under the renamed name codec.CodecQueryException; wraps the real one.
package codec;

import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

public final class CodecQueryException extends Exception {
    public CodecQueryException(MediaCodecUtil.DecoderQueryException cause) {
        super(cause);
    }
}
