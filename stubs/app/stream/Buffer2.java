// Stand-in: okio.Buffer under the readable name app.stream.Buffer2: bytes held in a circular list of Segments
// (head, size), as the callers read and write them directly.
package app.stream;

import java.io.EOFException;
import java.nio.charset.Charset;

public final class Buffer2 implements ByteOwner, Source, Sink {
    public Segment head;
    public long size;

    /** A tail segment with room for at least minimumCapacity bytes. */
    public Segment writableSegment(int minimumCapacity) {
        if (minimumCapacity < 1 || minimumCapacity > Segment.SIZE) {
            throw new IllegalArgumentException("unexpected capacity");
        }
        if (head == null) {
            Segment result = SegmentPool.take();
            head = result;
            result.prev = result;
            result.next = result;
            return result;
        }
        Segment tail = head.prev;
        if (tail.limit + minimumCapacity > Segment.SIZE) {
            tail = tail.push(SegmentPool.take());
        }
        return tail;
    }

    public byte readByte() {
        if (size == 0L) {
            throw Buffer2.<RuntimeException>sneaky(new EOFException());
        }
        Segment segment = head;
        byte b = segment.data[segment.pos++];
        size--;
        if (segment.pos == segment.limit) {
            head = segment.pop();
            SegmentPool.recycle(segment);
        }
        return b;
    }

    /** Reads up to byteCount bytes into sink; -1 when the buffer is empty. */
    public int read(byte[] sink, int offset, int byteCount) {
        // Unlike okio, which checks offset and byteCount against the array first, this stub leaves
        // a bad range to System.arraycopy.
        Segment segment = head;
        if (segment == null) {
            return -1;
        }
        int toCopy = Math.min(byteCount, segment.limit - segment.pos);
        System.arraycopy(segment.data, segment.pos, sink, offset, toCopy);
        segment.pos += toCopy;
        size -= toCopy;
        if (segment.pos == segment.limit) {
            head = segment.pop();
            SegmentPool.recycle(segment);
        }
        return toCopy;
    }

    public byte[] readByteArray(long byteCount) {
        if (byteCount < 0L || byteCount > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("byteCount: " + byteCount);
        }
        if (size < byteCount) {
            throw Buffer2.<RuntimeException>sneaky(new EOFException());
        }
        byte[] result = new byte[(int) byteCount];
        int offset = 0;
        while (offset < result.length) {
            offset += read(result, offset, result.length - offset);
        }
        return result;
    }

    /** readByteString(byteCount). */
    public PublicKeyPin takeBytes(long byteCount) {
        return new PublicKeyPin(readByteArray(byteCount));
    }

    public String readString(long byteCount, Charset charset) {
        return new String(readByteArray(byteCount), charset);
    }

    public Buffer2 writeByte(int b) {
        Segment tail = writableSegment(1);
        tail.data[tail.limit++] = (byte) b;
        size++;
        return this;
    }

    public Buffer2 write(byte[] source, int offset, int byteCount) {
        int end = offset + byteCount;
        while (offset < end) {
            Segment tail = writableSegment(1);
            int toCopy = Math.min(end - offset, Segment.SIZE - tail.limit);
            System.arraycopy(source, offset, tail.data, tail.limit, toCopy);
            offset += toCopy;
            tail.limit += toCopy;
        }
        size += byteCount;
        return this;
    }

    public Buffer2 write(PublicKeyPin byteString) {
        return write(byteString.data, 0, byteString.data.length);
    }

    /** writeHexadecimalUnsignedLong: lowercase hex digits without leading zeros. */
    public Buffer2 writeHexadecimal(long v) {
        byte[] digits = Long.toHexString(v).getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        return write(digits, 0, digits.length);
    }

    @Override
    public long read(Buffer2 sink, long byteCount) {
        if (byteCount < 0L) {
            throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        }
        if (size == 0L) {
            return -1L;
        }
        long count = Math.min(byteCount, size);
        sink.write(this, count);
        return count;
    }

    @Override
    public void write(Buffer2 source, long byteCount) {
        // okio moves whole segments across without copying bytes, while this stub copies them
        // through a new array, with the same bytes in the end.
        byte[] bytes = source.readByteArray(byteCount);
        write(bytes, 0, bytes.length);
    }

    @Override
    public void flush() {
    }

    @Override
    public Timeouts timeout() {
        return Timeouts.NONE;
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        // okio shows a non-empty buffer's content as text or hex, while this stub only ever shows
        // the size.
        return "[size=" + size + "]";
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> T sneaky(Throwable t) throws T {
        throw (T) t;
    }
}
