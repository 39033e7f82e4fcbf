/*
 * Base for renderers that keeps the sample stream, formats, time offset and end-of-stream tracking
 * shared by enable, startStream and readSource, while subclasses supply rendering, format checks
 * and readiness. enable has to run before startStream and readSource, which both call the stream
 * it stores. readSource shifts timestamps by streamOffsetUs and tracks the latest read time in
 * finalStreamEndPositionUs, where Long.MIN_VALUE marks a read end of stream. Static helpers
 * combine and mask integer support flags.
 */
package app.remote;

import support.ByteUtilsKt;
import app.events.SourceEvents;
import media.FormatBuilder;
import app.format.FormatSupport;
import app.player.PlayerTag;
import app.session.Item;
import app.stream.TimeSource;

public abstract class BaseRenderer implements X.i0_2 {
    public ErrorText listener;
    public int index;
    public TimeSource timeSource;
    public PlayerTag playerTag;
    public int trackType;
    public h0.d0_2 mediaClock;
    public Q.r_2[] streamFormats;
    public long streamOffsetUs;
    public long finalStreamSourceEventDispatcherMediaPeriodEventTime;
    public boolean allowPositionDiscontinuity;
    public boolean isCurrentlyEnabled;
    public Item mediaPeriodId;
    public SourceEvents mediaSourceEventDispatcher;
    public final Object lock = new Object();
    public final int rendererIndex;
    public final A.b_2 formatHolder = new A.b_2(13, false);
    /**
     * Starts at Long.MIN_VALUE, the value readSource sets when it reads a buffer with flag 4 and
     * that hasReadStreamToEnd tests for.
     */
    public long finalStreamEndPositionUs = Long.MIN_VALUE;
    public FormatSupport supportsMixedMimeTypeAdaptation = FormatSupport.NONE;

    public BaseRenderer(int rendererIndex) {
        this.rendererIndex = rendererIndex;
    }

    public abstract void render(long positionUs, long elapsedRealtimeUs);

    public abstract String getName();

    public abstract int supportsFormat(Q.r_2 format) throws Session2;

    public abstract boolean isSourceReady();

    public abstract boolean isEnded();

    public abstract void resetRenderer();

    public int getCapabilities() {
        return 0;
    }

    public static int combineFlags(int trackSupport, int adaptiveSupport, int hardwareAccelerationSupport, int decoderSupport) {
        // Bit 128 is always set. Example: combineFlags(4, 16, 0, 0) gives 148, and
        // getAdaptiveFlags(148) returns 128.
        return trackSupport | 128 | adaptiveSupport | hardwareAccelerationSupport | decoderSupport;
    }

    public static int getAdaptiveFlags(int supportFlags) {
        return supportFlags & 384;
    }

    public static int getHardwareFlags(int supportFlags) {
        return supportFlags & 64;
    }

    public static boolean isFormatSupported(int supportFlags, boolean acceptOnExceedingMaxOsLevel) {
        // Only the low three bits count: 4 passes, and 3 passes only when
        // acceptOnExceedingMaxOsLevel is true; e.g. 131 has low bits 3.
        int trackSupport = supportFlags & 7;
        return trackSupport == 4 || (acceptOnExceedingMaxOsLevel && trackSupport == 3);
    }

    public final int readSource(A.b_2 formatHolder, W.f_2 buffer, int readFlags) {
        h0.d0_2 sampleStream = this.mediaClock;
        // getClass() throws NullPointerException when enable has not stored a stream.
        sampleStream.getClass();
        int result = sampleStream.e(formatHolder, buffer, readFlags);
        // For result -4, a buffer with flag 4 resets the end tracking and returns -4 only when
        // allowPositionDiscontinuity is set, else -3. Any other buffer gets streamOffsetUs added,
        // e.g. 500,000 + 1,000,000 = 1,500,000 µs, which also raises finalStreamEndPositionUs if
        // it is larger.
        if (result == -4) {
            if (buffer.d(4)) {
                this.finalStreamEndPositionUs = Long.MIN_VALUE;
                return this.allowPositionDiscontinuity ? -4 : -3;
            }
            long timeUs = buffer.timeUs + this.streamOffsetUs;
            buffer.timeUs = timeUs;
            this.finalStreamEndPositionUs = Math.max(this.finalStreamEndPositionUs, timeUs);
        } else if (result == -5) {
            Q.r_2 format = (Q.r_2) formatHolder.c;
            format.getClass();
            long subsampleOffsetUs = format.s;
            // For -5 the format's field s is shifted by the same offset unless it is
            // Long.MAX_VALUE; e.g. 2,000 becomes 1,002,000 with a 1,000,000 offset.
            if (subsampleOffsetUs != Long.MAX_VALUE) {
                FormatBuilder formatBuilder = format.a();
                formatBuilder.subsampleOffsetUs = subsampleOffsetUs + this.streamOffsetUs;
                formatHolder.c = new Q.r_2(formatBuilder);
            }
        }
        return result;
    }

    @Override
    public void b(int messageType, Object message) {
    }

    public boolean isReady(long positionUs) {
        return false;
    }

    public final Session2 createRendererException(Exception cause, Q.r_2 rendererFormat, boolean isRecoverable, int errorCode) {
        int formatSupport;
        // isCurrentlyEnabled guards the supportsFormat call, so a nested call falls back to 4. A
        // Session2 from supportsFormat also yields 4, and any other throwable clears the flag and
        // propagates; a null format is reported with 4.
        if (rendererFormat != null && !this.isCurrentlyEnabled) {
            this.isCurrentlyEnabled = true;
            try {
                formatSupport = supportsFormat(rendererFormat) & 7;
            } catch (Session2 unused) {
                formatSupport = 4;
            } catch (Throwable th) {
                this.isCurrentlyEnabled = false;
                throw th;
            }
            this.isCurrentlyEnabled = false;
        } else {
            formatSupport = 4;
        }
        return new Session2(1, cause, errorCode, getName(), this.index, rendererFormat, rendererFormat == null ? 4 : formatSupport, this.mediaPeriodId, isRecoverable);
    }

    public void onDisabled() {
    }

    public void onEnabled(boolean isLoading, boolean mayRenderStartOfStream) {
    }

    public abstract void onPositionReset(long positionUs, boolean joining, boolean sampleStreamIsResetToKeyFrame);

    public void onStarted() {
    }

    public void onStopped() {
    }

    public void onRelease() {
    }

    public void onReset() {
    }

    public void onStreamChanged(Q.r_2[] formats, long startPositionUs, long offsetUs, Item mediaPeriodId) {
    }

    public void onReadyStateChanged() {
    }

    public void setPlaybackSpeed(float currentPlaybackSpeed, float targetPlaybackSpeed) {
    }

    public long getDurationToProgressUs(long positionUs, long elapsedRealtimeUs) {
        // Returns 1,000,000 µs only for track type 1 that has ended or whose source is ready;
        // every other case gets 10,000 µs.
        return (this.trackType != 1 || (!isEnded() && !isSourceReady())) ? 10000L : 1000000L;
    }

    public X.Q_2 getMediaClock() {
        return null;
    }

    public final boolean hasReadStreamToEnd() {
        return this.finalStreamEndPositionUs == Long.MIN_VALUE;
    }

    public final void enable(Q.r_2[] formats, h0.d0_2 sampleStream, long positionUs, long offsetUs, Item mediaPeriodId) {
        // allowPositionDiscontinuity must be false here, which startStream ensures. An existing
        // end position is kept, and only Long.MIN_VALUE is replaced by positionUs.
        ByteUtilsKt.checkState(!this.allowPositionDiscontinuity);
        this.mediaClock = sampleStream;
        this.mediaPeriodId = mediaPeriodId;
        if (this.finalStreamEndPositionUs == Long.MIN_VALUE) {
            this.finalStreamEndPositionUs = positionUs;
        }
        this.streamFormats = formats;
        this.streamOffsetUs = offsetUs;
        onStreamChanged(formats, positionUs, offsetUs, mediaPeriodId);
    }

    public final void startStream(long positionUs, boolean mayRenderStartOfStream, boolean onlyPropagateRendererReconfiguration) {
        this.allowPositionDiscontinuity = false;
        this.finalStreamSourceEventDispatcherMediaPeriodEventTime = positionUs;
        this.finalStreamEndPositionUs = positionUs;
        if (!onlyPropagateRendererReconfiguration) {
            h0.d0_2 sampleStream = this.mediaClock;
            sampleStream.getClass();
            // Unless the flag passed in is already true, it becomes whether the stream's l()
            // returns non-zero for positionUs minus streamOffsetUs, e.g. 3,000,000 - 1,000,000 =
            // 2,000,000. That value goes to onPositionReset as the third argument, with
            // mayRenderStartOfStream as the second.
            onlyPropagateRendererReconfiguration = sampleStream.l(positionUs - this.streamOffsetUs) != 0;
        }
        onPositionReset(positionUs, mayRenderStartOfStream, onlyPropagateRendererReconfiguration);
    }
}
