// Stand-in: androidx.media3.common.Timeline as held by a renderer, under the renamed name app.format.FormatSupport (NONE = Timeline.EMPTY); holds the real one.
package app.format;

import androidx.media3.common.Timeline;

public final class FormatSupport {
    public static final FormatSupport NONE = new FormatSupport(Timeline.EMPTY);

    public final Timeline timeline;

    public FormatSupport(Timeline timeline) {
        this.timeline = timeline;
    }
}
