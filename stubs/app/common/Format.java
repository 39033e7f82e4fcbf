// Stand-in: androidx.media3.common.Format under the renamed name app.common.Format; the same type as media.TrackFormat.
package app.common;

import media.TrackFormat;

public final class Format extends TrackFormat {
    public Format(androidx.media3.common.Format format) {
        super(format);
    }
}
