// Stand-in: androidx.media3.exoplayer.source.MediaSource.MediaPeriodId under the renamed name app.session.Item; holds the real one (the real class is final).
package app.session;

import androidx.media3.exoplayer.source.MediaSource;

public final class Item {
    public final MediaSource.MediaPeriodId id;

    public Item(MediaSource.MediaPeriodId id) {
        this.id = id;
    }
}
