// Stand-in: a media3 MediaSourceEventListener under the renamed name app.stream.PlaybackSession (notifyLoad = onLoadStarted); hands on to the real listener, dropping the retry count that media3 1.4.1 lacks.
package app.stream;

import androidx.media3.exoplayer.source.MediaSourceEventListener;

import app.session.Item;
import app.session.PlaybackOffsets;
import app.session.SessionConfig;

public final class PlaybackSession {
    public final MediaSourceEventListener listener;

    public PlaybackSession(MediaSourceEventListener listener) {
        this.listener = listener;
    }

    public void notifyLoad(Integer windowIndex, Item mediaPeriodId, SessionConfig loadEventInfo, PlaybackOffsets mediaLoadData, int retryCount) {
        listener.onLoadStarted(windowIndex, mediaPeriodId == null ? null : mediaPeriodId.id, loadEventInfo.info, mediaLoadData.data);
    }
}
