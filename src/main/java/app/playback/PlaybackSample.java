/*
 * Value object holding one snapshot of playback statistics. It records frame counts, per-stream
 * byte and packet counts, buffered spans, position and timestamps, video size, source bitrate and
 * frame rate, read totals, and the hardware, buffering, seeking, paused and fetching flags. equals
 * compares all 23 fields, hashCode folds them in the same order with 31 as multiplier, and
 * toString prints them in a Sample(...) form.
 */
package app.playback;

import app.common.Counts;
import app.lookup.ProviderHelpers;

public final class PlaybackSample {
    /**
     * Fields are declared in a different order from the constructor parameters; equals, hashCode
     * and toString all follow the constructor order.
     */
    public final int audioPackets;
    public final long audioPts;
    public final long audioSpanMs;
    public final long droppedFrames;
    public final boolean hardware;
    public final int height;
    public final long positionMs;
    public final long renderedFrames;
    public final long sourceBitrateBps;
    public final int sourceFpsMilli;
    public final long videoPts;
    public final long audioBytes;
    public final long videoBytes;
    public final int videoPackets;
    public final long videoSpanMs;
    public final int width;
    public final long fileBitrateBps;
    public final long bufferingForMs;
    public final boolean fetching;
    public final boolean seeking;
    public final long readBytes;
    public final boolean paused;
    public final boolean buffering;

    /**
     * Takes frame counts, byte counts, packet counts, spans, position, timestamps and size, then
     * source bitrate and frame rate. These are followed by the hardware, buffering, seeking and
     * paused flags, then read bytes, file bitrate and buffering duration, with fetching last.
     * Swapping two arguments of the same type still compiles.
     */
    public PlaybackSample(long renderedFrames, long droppedFrames, long videoBytes, long audioBytes, int videoPackets, int audioPackets, long videoSpanMs, long audioSpanMs, long positionMs, long videoPts, long audioPts, int width, int height, long sourceBitrateBps, int sourceFpsMilli, boolean hardware, boolean buffering, boolean seeking, boolean paused, long readBytes, long fileBitrateBps, long bufferingForMs, boolean fetching) {
        this.renderedFrames = renderedFrames;
        this.droppedFrames = droppedFrames;
        this.videoBytes = videoBytes;
        this.audioBytes = audioBytes;
        this.videoPackets = videoPackets;
        this.audioPackets = audioPackets;
        this.videoSpanMs = videoSpanMs;
        this.audioSpanMs = audioSpanMs;
        this.positionMs = positionMs;
        this.videoPts = videoPts;
        this.audioPts = audioPts;
        this.width = width;
        this.height = height;
        this.sourceBitrateBps = sourceBitrateBps;
        this.sourceFpsMilli = sourceFpsMilli;
        this.hardware = hardware;
        this.buffering = buffering;
        this.seeking = seeking;
        this.paused = paused;
        this.readBytes = readBytes;
        this.fileBitrateBps = fileBitrateBps;
        this.bufferingForMs = bufferingForMs;
        this.fetching = fetching;
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference is equal at once; any object that is not a PlaybackSample, including
        // null, is unequal.
        if (this == other) {
            return true;
        }
        if (!(other instanceof PlaybackSample)) {
            return false;
        }
        PlaybackSample sample = (PlaybackSample) other;
        // Fields are checked one by one in constructor order and the method returns at the first
        // difference. All fields are primitives, so == compares exact values.
        long renderedFrames = sample.renderedFrames;
        if (this.renderedFrames != renderedFrames) {
            return false;
        }
        if (this.droppedFrames != sample.droppedFrames) {
            return false;
        }
        if (this.videoBytes != sample.videoBytes) {
            return false;
        }
        if (this.audioBytes != sample.audioBytes) {
            return false;
        }
        if (this.videoPackets != sample.videoPackets) {
            return false;
        }
        if (this.audioPackets != sample.audioPackets) {
            return false;
        }
        if (this.videoSpanMs != sample.videoSpanMs) {
            return false;
        }
        if (this.audioSpanMs != sample.audioSpanMs) {
            return false;
        }
        if (this.positionMs != sample.positionMs) {
            return false;
        }
        if (this.videoPts != sample.videoPts) {
            return false;
        }
        if (this.audioPts != sample.audioPts) {
            return false;
        }
        if (this.width != sample.width) {
            return false;
        }
        if (this.height != sample.height) {
            return false;
        }
        if (this.sourceBitrateBps != sample.sourceBitrateBps) {
            return false;
        }
        if (this.sourceFpsMilli != sample.sourceFpsMilli) {
            return false;
        }
        if (this.hardware != sample.hardware) {
            return false;
        }
        if (this.buffering != sample.buffering) {
            return false;
        }
        if (this.seeking != sample.seeking) {
            return false;
        }
        if (this.paused != sample.paused) {
            return false;
        }
        if (this.readBytes != sample.readBytes) {
            return false;
        }
        if (this.fileBitrateBps != sample.fileBitrateBps) {
            return false;
        }
        if (this.bufferingForMs != sample.bufferingForMs) {
            return false;
        }
        return this.fetching == sample.fetching;
    }

    @Override
    public final int hashCode() {
        // Seeds the hash with the hash of renderedFrames times 31, then folds in each later field
        // in the order equals uses, passing 31 to every helper.
        int n = Long.hashCode(this.renderedFrames);
        int n2 = 31;
        int n3 = n * n2;
        long l = this.droppedFrames;
        // The helpers take arguments in different orders: combineLong takes the running hash, 31
        // and then the value, while combineInt takes the value first.
        n3 = Counts.combineLong(n3, n2, l);
        l = this.videoBytes;
        n3 = Counts.combineLong(n3, n2, l);
        l = this.audioBytes;
        n3 = Counts.combineLong(n3, n2, l);
        int n4 = this.videoPackets;
        n3 = Counts.combineInt(n4, n3, n2);
        n4 = this.audioPackets;
        n3 = Counts.combineInt(n4, n3, n2);
        l = this.videoSpanMs;
        n3 = Counts.combineLong(n3, n2, l);
        l = this.audioSpanMs;
        n3 = Counts.combineLong(n3, n2, l);
        l = this.positionMs;
        n3 = Counts.combineLong(n3, n2, l);
        l = this.videoPts;
        n3 = Counts.combineLong(n3, n2, l);
        l = this.audioPts;
        // Two steps share this line: audioPts goes in through combineLong, and that result becomes
        // the running hash for width.
        n3 = Counts.combineInt(this.width, Counts.combineLong(n3, n2, l), n2);
        n3 = Counts.combineInt(this.height, n3, n2);
        l = this.sourceBitrateBps;
        n3 = Counts.combineLong(n3, n2, l);
        n3 = Counts.combineInt(this.sourceFpsMilli, n3, n2);
        // The four boolean flags go through ProviderHelpers.combineHash in the order hardware,
        // buffering, seeking, paused.
        n3 = ProviderHelpers.combineHash(n3, n2, this.hardware);
        n3 = ProviderHelpers.combineHash(n3, n2, this.buffering);
        n3 = ProviderHelpers.combineHash(n3, n2, this.seeking);
        n3 = ProviderHelpers.combineHash(n3, n2, this.paused);
        l = this.readBytes;
        n3 = Counts.combineLong(n3, n2, l);
        l = this.fileBitrateBps;
        n3 = Counts.combineLong(n3, n2, l);
        l = this.bufferingForMs;
        // fetching is not passed to a helper; its Boolean hash is simply added onto the final
        // value.
        n3 = Counts.combineLong(n3, n2, l) + Boolean.hashCode(this.fetching);
        return n3;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Only the two frame counts get short labels, rendered and dropped; every other label is
        // the field name, e.g. Sample(rendered=120, dropped=3, ..., fetching=false).
        stringBuilder.append("Sample(rendered=");
        stringBuilder.append(this.renderedFrames);
        stringBuilder.append(", dropped=");
        stringBuilder.append(this.droppedFrames);
        stringBuilder.append(", videoBytes=");
        stringBuilder.append(this.videoBytes);
        stringBuilder.append(", audioBytes=");
        stringBuilder.append(this.audioBytes);
        stringBuilder.append(", videoPackets=");
        stringBuilder.append(this.videoPackets);
        stringBuilder.append(", audioPackets=");
        stringBuilder.append(this.audioPackets);
        stringBuilder.append(", videoSpanMs=");
        stringBuilder.append(this.videoSpanMs);
        stringBuilder.append(", audioSpanMs=");
        stringBuilder.append(this.audioSpanMs);
        stringBuilder.append(", positionMs=");
        stringBuilder.append(this.positionMs);
        stringBuilder.append(", videoPts=");
        stringBuilder.append(this.videoPts);
        stringBuilder.append(", audioPts=");
        stringBuilder.append(this.audioPts);
        stringBuilder.append(", width=");
        stringBuilder.append(this.width);
        stringBuilder.append(", height=");
        stringBuilder.append(this.height);
        stringBuilder.append(", sourceBitrateBps=");
        stringBuilder.append(this.sourceBitrateBps);
        stringBuilder.append(", sourceFpsMilli=");
        stringBuilder.append(this.sourceFpsMilli);
        stringBuilder.append(", hardware=");
        stringBuilder.append(this.hardware);
        stringBuilder.append(", buffering=");
        stringBuilder.append(this.buffering);
        stringBuilder.append(", seeking=");
        stringBuilder.append(this.seeking);
        stringBuilder.append(", paused=");
        stringBuilder.append(this.paused);
        stringBuilder.append(", readBytes=");
        stringBuilder.append(this.readBytes);
        stringBuilder.append(", fileBitrateBps=");
        stringBuilder.append(this.fileBitrateBps);
        stringBuilder.append(", bufferingForMs=");
        stringBuilder.append(this.bufferingForMs);
        stringBuilder.append(", fetching=");
        stringBuilder.append(this.fetching);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
