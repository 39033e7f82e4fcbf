// Stand-in: androidx.media3.exoplayer.source.MediaLoadData under the renamed name app.session.PlaybackOffsets; holds the real one.
package app.session;

import androidx.media3.exoplayer.source.MediaLoadData;

public final class PlaybackOffsets {
    public final MediaLoadData data;

    public PlaybackOffsets(MediaLoadData data) {
        this.data = data;
    }
}
