// Stand-in: androidx.media3.exoplayer.ExoPlaybackException under the renamed name app.remote.Session2; builds the real one (its constructor is private) and carries it.
package app.remote;

import androidx.media3.common.PlaybackException;
import androidx.media3.exoplayer.ExoPlaybackException;

import app.session.Item;

public final class Session2 extends PlaybackException {
    public final ExoPlaybackException exception;

    /**
     * The renderer-error constructor (type 1 = TYPE_RENDERER, the only type callers pass). The real
     * mediaPeriodId copy is package-private, so the period is not carried.
     */
    public Session2(int type, Throwable cause, int errorCode, String rendererName, int rendererIndex, Q.r_2 rendererFormat, int rendererFormatSupport, Item mediaPeriodId, boolean isRecoverable) {
        this(ExoPlaybackException.createForRenderer(cause, rendererName, rendererIndex, rendererFormat == null ? null : rendererFormat.format, rendererFormatSupport, isRecoverable, errorCode));
    }

    private Session2(ExoPlaybackException exception) {
        super(exception.getMessage(), exception.getCause(), exception.errorCode);
        this.exception = exception;
    }
}
