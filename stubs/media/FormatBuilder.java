// Stand-in: androidx.media3.common.Format.Builder under the renamed name media.FormatBuilder (public fields mimeType, subsampleOffsetUs); hands on to the real builder.
package media;

import androidx.media3.common.Format;

public final class FormatBuilder {
    private final Format.Builder builder;
    public String mimeType;
    public long subsampleOffsetUs;

    public FormatBuilder() {
        this.builder = new Format.Builder();
        this.subsampleOffsetUs = Format.OFFSET_SAMPLE_RELATIVE;
    }

    public FormatBuilder(Format format) {
        this.builder = format.buildUpon();
        this.mimeType = format.sampleMimeType;
        this.subsampleOffsetUs = format.subsampleOffsetUs;
    }

    public Format build() {
        return builder.setSampleMimeType(mimeType).setSubsampleOffsetUs(subsampleOffsetUs).build();
    }
}
