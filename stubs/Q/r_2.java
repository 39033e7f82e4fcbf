// Stand-in: androidx.media3.common.Format under its shrunk name Q.r_2 (s = subsampleOffsetUs, a() = buildUpon); the same type as media.TrackFormat.
package Q;

import androidx.media3.common.Format;
import media.FormatBuilder;
import media.TrackFormat;

public final class r_2 extends TrackFormat {
    /** subsampleOffsetUs */
    public final long s;

    public r_2(Format format) {
        super(format);
        this.s = format.subsampleOffsetUs;
    }

    public r_2(FormatBuilder builder) {
        this(builder.build());
    }

    /** buildUpon() */
    public FormatBuilder a() {
        return new FormatBuilder(format);
    }
}
