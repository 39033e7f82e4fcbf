// Stand-in: androidx.media3.exoplayer.mediacodec.MediaCodecUtil under the renamed name codec.CodecSelector; hands on to the real one.
package codec;

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

import immutable.FrozenList;
import immutable.ItemList;
import media.TrackFormat;

import java.util.List;

public final class CodecSelector {
    /** getDecoderInfosSoftMatch(selector, format, requiresSecureDecoder, requiresTunnelingDecoder), as CodecDescriptors. */
    public static ItemList getDecoderInfos(DecoderSelector selector, TrackFormat format, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws CodecQueryException {
        List<MediaCodecInfo> infos;
        try {
            infos = MediaCodecUtil.getDecoderInfosSoftMatch(selector.selector, format.format, requiresSecureDecoder, requiresTunnelingDecoder);
        } catch (MediaCodecUtil.DecoderQueryException e) {
            // Callers get media3's DecoderQueryException wrapped as the cause of a
            // CodecQueryException, whereas media3 throws the DecoderQueryException itself.
            throw new CodecQueryException(e);
        }
        CodecDescriptor[] descriptors = new CodecDescriptor[infos.size()];
        for (int i = 0; i < descriptors.length; i++) {
            descriptors[i] = new CodecDescriptor(infos.get(i));
        }
        return FrozenList.of(descriptors);
    }
}
