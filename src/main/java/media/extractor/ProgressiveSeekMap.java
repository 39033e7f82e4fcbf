/*
 * Maps times to byte offsets assuming a constant bitrate in bits per second, rounding seek targets
 * down to whole blocks after dataStart. An unknown total length (-1) leaves contentLength at -1
 * and the duration unset. Such a stream is seekable only when unbounded is set.
 */
package media.extractor;

public class ProgressiveSeekMap implements SeekMap {
    public final int bitrate;
    public final int blockSize;
    public final long contentLength;
    public final long dataEnd;
    public final long dataStart;
    public final long durationUs;
    public final boolean live;
    public final boolean unbounded;

    public ProgressiveSeekMap(long length, long dataStart, int bitrate, int blockSize, boolean unbounded, boolean live) {
        this.dataEnd = length;
        this.dataStart = dataStart;
        // A block size of -1 makes every byte a possible seek target.
        this.blockSize = blockSize == -1 ? 1 : blockSize;
        this.bitrate = bitrate;
        this.unbounded = unbounded;
        this.live = live;
        if (length == -1) {
            this.contentLength = -1L;
            // Duration is reported as Long.MIN_VALUE + 1 when the length is unknown.
            this.durationUs = -9223372036854775807L;
        } else {
            this.contentLength = length - dataStart;
            // Bytes times 8 gives bits, and times 1000000 gives microseconds. Example: 1000000
            // bytes at 128000 give 62500000 us. A zero bitrate makes this division throw
            // ArithmeticException.
            this.durationUs = Math.max(0L, this.contentLength) * 8000000L / bitrate;
        }
    }

    @Override // media.extractor.SeekMap
    public boolean isLive() {
        return this.live;
    }

    @Override // media.extractor.SeekMap
    public boolean isSeekable() {
        return this.contentLength != -1 || this.unbounded;
    }

    @Override // media.extractor.SeekMap
    public SeekPoints getSeekPoints(long timeUs) {
        long contentLength = this.contentLength;
        long dataStart = this.dataStart;
        if (contentLength == -1 && !this.unbounded) {
            SeekPoint seekPoint = new SeekPoint(0L, dataStart);
            return new SeekPoints(seekPoint, seekPoint);
        }
        int bitrate = this.bitrate;
        // Example: bitrate 128000, timeUs 10000000, blockSize 417, dataStart 100 and a long stream
        // give 160000 bytes, aligned to 159711. That yields position 159811 and seek time 9981937
        // us, with the next point 160228 at 10008000 us.
        long bytePosition = bitrate * timeUs / 8000000L;
        long blockSize = this.blockSize;
        long alignedPosition = bytePosition / blockSize * blockSize;
        // With a known length the target stays at least one block before the end, and never before
        // dataStart.
        long position = Math.max(contentLength != -1 ? Math.min(alignedPosition, contentLength - blockSize) : alignedPosition, 0L) + dataStart;
        long seekTimeUs = Math.max(0L, position - dataStart) * 8000000L / bitrate;
        SeekPoint seekPoint2 = new SeekPoint(seekTimeUs, position);
        // When the aligned point lies before the requested time, the next block is offered as the
        // second point if it starts before dataEnd.
        if (contentLength != -1 && seekTimeUs < timeUs) {
            long nextPosition = position + blockSize;
            if (nextPosition < this.dataEnd) {
                long nextTimeUs = Math.max(0L, nextPosition - dataStart) * 8000000L / bitrate;
                SeekPoint seekPoint3 = new SeekPoint(nextTimeUs, nextPosition);
                return new SeekPoints(seekPoint2, seekPoint3);
            }
        }
        return new SeekPoints(seekPoint2, seekPoint2);
    }

    @Override // media.extractor.SeekMap
    public long getDurationUs() {
        return this.durationUs;
    }
}
