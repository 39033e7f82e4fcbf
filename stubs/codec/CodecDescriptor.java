// Stand-in: androidx.media3.exoplayer.mediacodec.MediaCodecInfo under the renamed name codec.CodecDescriptor (capabilities); holds the real one (the real class is final).
package codec;

import android.media.MediaCodecInfo.CodecCapabilities;

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;

public final class CodecDescriptor {
    public final MediaCodecInfo info;
    public final CodecCapabilities capabilities;

    public CodecDescriptor(MediaCodecInfo info) {
        this.info = info;
        this.capabilities = info.capabilities;
    }
}
