// Stand-in: androidx.media3.common.Format.Builder under the renamed name app.format.FormatBuilder (public field subsampleOffsetUs); hands on to the real builder.
package app.format;

import androidx.media3.common.Format;

public final class FormatBuilder {
    private final Format.Builder builder;
    public long subsampleOffsetUs;

    public FormatBuilder(Format format) {
        this.builder = format.buildUpon();
        this.subsampleOffsetUs = format.subsampleOffsetUs;
    }

    public Format build() {
        return builder.setSubsampleOffsetUs(subsampleOffsetUs).build();
    }
}
