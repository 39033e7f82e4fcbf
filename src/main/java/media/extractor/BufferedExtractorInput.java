/*
 * Wraps a DataSource as an ExtractorInput that can look ahead without consuming. Bytes fetched
 * ahead of position sit at the front of peekBuffer, up to bufferLimit, and readPosition is the
 * peek cursor inside them. Peek-style calls (fillBuffer, readFullyOptional, readAtMost) fill and
 * walk that buffer but leave position alone. Consuming calls (peekFully, read, skipInternal) first
 * drain the buffer through discardBuffer, which resets readPosition to 0, then pull the rest
 * straight from the source and add what they took to position.
 */
package media.extractor;

import app.dispatch.Constants;

import common.ModuleRegistry;

import androidx.media3.datasource.DataSource;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Arrays;

public final class BufferedExtractorInput implements ExtractorInput {
    /**
     * Look-ahead bytes; only indexes below bufferLimit hold data. Starts at 65536 bytes, is grown
     * by ensureCapacity and may be replaced by a smaller array in discardBuffer.
     */
    public byte[] peekBuffer;
    public final DataSource dataSource;
    public final long length;
    /**
     * Throwaway target for skipped bytes, so a skip of any length reads in chunks of at most 4096
     * bytes.
     */
    public final byte[] scratch;
    /**
     * Count of valid look-ahead bytes at the front of peekBuffer.
     */
    public int bufferLimit;
    /**
     * Peek cursor as an offset from position into peekBuffer; getPeekPosition adds the two.
     */
    public int readPosition;
    /**
     * Absolute stream offset of peekBuffer[0], moved only by consuming calls.
     */
    public long position;

    static {
        // Registers the name with ModuleRegistry once, when the class is initialised.
        ModuleRegistry.register("media3.extractor");
    }

    public BufferedExtractorInput(DataSource dataSource, long position, long length) {
        this.dataSource = dataSource;
        this.position = position;
        this.length = length;
        this.peekBuffer = new byte[65536];
        this.scratch = new byte[4096];
    }

    /**
     * Peek that cannot report end of input: with allowEndOfInput false, readFromSource throws
     * EOFException instead of returning -1.
     */
    @Override // media.extractor.ExtractorInput
    public void readFullyNoEof(int offset, int length, byte[] buffer) throws IOException {
        readFullyOptional(buffer, offset, length, false);
    }

    /**
     * Makes length bytes available past readPosition, then moves readPosition over them. It
     * returns false only when nothing lies past readPosition, the source has ended and
     * allowEndOfInput is set. Example: readPosition 10, bufferLimit 14 and length 8 read 4 more
     * bytes into index 14 onward, then set bufferLimit and readPosition to 18.
     */
    public final boolean fillBuffer(int length, boolean allowEndOfInput) throws IOException {
        ensureCapacity(length);
        int read = this.bufferLimit - this.readPosition;
        while (read < length) {
            byte[] buffer = this.peekBuffer;
            // read is a running total: readFromSource appends at readPosition + read and returns
            // the new total, so a short source read just loops.
            read = readFromSource(this.readPosition, allowEndOfInput, buffer, length, read);
            if (read == -1) {
                return false;
            }
            this.bufferLimit = this.readPosition + read;
        }
        // The cursor moves only after all length bytes are buffered; an EOFException leaves
        // readPosition unchanged, though bufferLimit keeps whatever arrived.
        this.readPosition += length;
        return true;
    }

    /**
     * Grows peekBuffer, keeping its bytes, only when readPosition + length would overrun it. The
     * new size comes from Constants.constrainValue applied to double the old size, with the needed
     * total plus 65536 and plus 524288.
     */
    public final void ensureCapacity(int length) {
        int totalLength = this.readPosition + length;
        byte[] buffer = this.peekBuffer;
        if (totalLength > buffer.length) {
            this.peekBuffer = Arrays.copyOf(this.peekBuffer, Constants.constrainValue(buffer.length * 2, 65536 + totalLength, totalLength + 524288));
        }
    }

    /**
     * Consumes rather than peeks: leading bytes come from the look-ahead buffer, which is
     * discarded by that amount, and the rest go from the source straight into target. Position
     * then advances by length. It returns false only when nothing was buffered, the source has
     * ended and allowEndOfInput is set.
     */
    @Override // media.extractor.ExtractorInput
    public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException {
        int limit = this.bufferLimit;
        int copied = 0;
        if (limit != 0) {
            int min = Math.min(limit, length);
            System.arraycopy(this.peekBuffer, 0, target, offset, min);
            discardBuffer(min);
            copied = min;
        }
        while (copied < length && copied != -1) {
            copied = readFromSource(offset, allowEndOfInput, target, length, copied);
        }
        if (copied != -1) {
            this.position += copied;
        }
        return copied != -1;
    }

    /**
     * Rewinds the peek cursor to position without dropping buffered bytes, so the next peek
     * replays them.
     */
    @Override // media.extractor.ExtractorInput
    public void resetPeekPosition() {
        this.readPosition = 0;
    }

    @Override // media.extractor.ExtractorInput
    public long getLength() {
        return this.length;
    }

    @Override // media.extractor.ExtractorInput
    public long getPosition() {
        return this.position;
    }

    @Override // media.extractor.ExtractorInput
    public void skipFully(int length) throws IOException {
        skipInternal(length, false);
    }

    /**
     * Peek: fills past readPosition and copies the length bytes just passed over. Position is
     * unchanged and the bytes stay buffered for a later consuming call.
     */
    @Override // media.extractor.ExtractorInput
    public boolean readFullyOptional(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException {
        if (!fillBuffer(length, allowEndOfInput)) {
            return false;
        }
        System.arraycopy(this.peekBuffer, this.readPosition - length, target, offset, length);
        return true;
    }

    @Override // media.extractor.ExtractorInput
    public long getPeekPosition() {
        return this.position + this.readPosition;
    }

    /**
     * Buffers the skipped bytes too. The return value can be ignored because allowEndOfInput false
     * turns end of input into EOFException.
     */
    @Override // media.extractor.ExtractorInput
    public void advancePeekPosition(int length) throws IOException {
        fillBuffer(length, false);
    }

    /**
     * Peeks up to length bytes. Whatever is buffered past readPosition is served first, without
     * touching the source; otherwise it makes one source read into the buffer. Example: 3 bytes
     * buffered and length 10 give 3. It returns -1 only when nothing is buffered and the source
     * has ended.
     */
    public final int readAtMost(int offset, int length, byte[] target) throws IOException {
        int available;
        ensureCapacity(length);
        int limit = this.bufferLimit;
        int readPosition = this.readPosition;
        int buffered = limit - readPosition;
        if (buffered == 0) {
            available = readFromSource(readPosition, true, this.peekBuffer, length, 0);
            if (available == -1) {
                return -1;
            }
            // buffered is 0 here, so bufferLimit equals readPosition and this puts the limit right
            // after the new bytes.
            this.bufferLimit += available;
        } else {
            available = Math.min(length, buffered);
        }
        System.arraycopy(this.peekBuffer, this.readPosition, target, offset, available);
        this.readPosition += available;
        return available;
    }

    /**
     * Reads up to length - offset bytes into feed at feedPosition + offset and returns offset plus
     * the count, so callers keep a running total. Thread.interrupted clears the interrupt flag
     * while checking it. End of input yields -1 only when offset is 0 and allowEndOfInput is set;
     * otherwise it throws EOFException.
     */
    public final int readFromSource(int feedPosition, boolean allowEndOfInput, byte[] feed, int length, int offset) throws IOException {
        if (Thread.interrupted()) {
            throw new InterruptedIOException();
        }
        int read = this.dataSource.read(feed, feedPosition + offset, length - offset);
        if (read == -1) {
            if (offset == 0 && allowEndOfInput) {
                return -1;
            }
            throw new EOFException();
        }
        return offset + read;
    }

    /**
     * Consumes length bytes: buffered ones via discardBuffer, the rest read into scratch and
     * dropped.
     */
    public final boolean skipInternal(int length, boolean allowEndOfInput) throws IOException {
        int min = Math.min(this.bufferLimit, length);
        discardBuffer(min);
        while (min < length && min != -1) {
            // Passing -min as feedPosition makes every read land at scratch[0], and min(length,
            // 4096 + min) caps each read at 4096 bytes. Example: length 10000 with nothing
            // buffered reads 4096, 4096, then 1808 if the source returns full reads.
            min = readFromSource(-min, allowEndOfInput, this.scratch, Math.min(length, this.scratch.length + min), min);
        }
        if (min != -1) {
            this.position += min;
        }
        return min != -1;
    }

    /**
     * Drops the first length bytes, moves the rest to index 0 and resets readPosition. When the
     * remainder is more than 524288 bytes smaller than the array, it moves into a fresh array of
     * remainder + 65536 bytes. A default 65536-byte array never qualifies.
     */
    public final void discardBuffer(int length) {
        int remaining = this.bufferLimit - length;
        this.bufferLimit = remaining;
        this.readPosition = 0;
        byte[] buffer = this.peekBuffer;
        byte[] newBuffer = buffer;
        if (remaining < buffer.length - 524288) {
            newBuffer = new byte[remaining + 65536];
        }
        System.arraycopy(buffer, length, newBuffer, 0, remaining);
        this.peekBuffer = newBuffer;
    }

    /**
     * Consumes at most length bytes. If anything is buffered, it returns only those bytes;
     * otherwise it makes one source read straight into target. Returns -1 at end of input.
     */
    @Override // common.ByteReader
    public int read(byte[] target, int offset, int length) throws IOException {
        int peeked;
        int limit = this.bufferLimit;
        if (limit == 0) {
            peeked = 0;
        } else {
            peeked = Math.min(limit, length);
            System.arraycopy(this.peekBuffer, 0, target, offset, peeked);
            discardBuffer(peeked);
        }
        if (peeked == 0) {
            peeked = readFromSource(offset, true, target, length, 0);
        }
        if (peeked != -1) {
            this.position += peeked;
        }
        return peeked;
    }

    /**
     * Consuming read through peekFully with allowEndOfInput false, so end of input throws
     * EOFException.
     */
    @Override // common.ByteReader
    public void readFully(byte[] target, int offset, int length) throws IOException {
        peekFully(target, offset, length, false);
    }
}
