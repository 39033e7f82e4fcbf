// Stand-in: androidx.media3.common.Format under its shrunk name Q.r_2 (s = subsampleOffsetUs, a() = buildUpon); holds the real one (Format is final).
package Q;

import androidx.media3.common.Format;
import app.format.FormatBuilder;

public final class r_2 {
    public final Format format;
    /** subsampleOffsetUs */
    public final long s;

    public r_2(Format format) {
        this.format = format;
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
