// Stand-in: androidx.media3.common.Format under the renamed name media.TrackFormat (mimeType = sampleMimeType); holds the real one (Format is final).
package media;

import androidx.media3.common.Format;

public class TrackFormat {
    public final Format format;
    public final String mimeType;

    public TrackFormat(Format format) {
        this.format = format;
        this.mimeType = format.sampleMimeType;
    }

    public TrackFormat(FormatBuilder builder) {
        this(builder.build());
    }

    @Override
    public String toString() {
        return format.toString();
    }
}
