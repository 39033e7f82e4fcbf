/*
 * Sink with two modes, picked by the constructor. When it wraps another TimeoutSink (kind 0), it
 * forwards write, flush and close inside a PostTask scope and turns a call that outlives the
 * deadline into the scope's timeout exception. Its writes are cut into chunks at segment
 * boundaries, with one scope per chunk. When it wraps an OutputStream (kind 1), it copies bytes
 * out of the source Buffer2 segment by segment, checks the deadline before each segment, and
 * consumes the bytes from the buffer.
 */
package app.stream;

import kotlin.jvm.internal.Intrinsics;
import java.io.IOException;
import java.io.OutputStream;

import bounds.ByteBounds;

public final class TimeoutSink implements Sink {
    /**
     * Set only by the constructors: 0 when target is a TimeoutSink, 1 when it is an OutputStream.
     */
    public final int kind;
    public final Object target;
    public final PostTask timeout;

    @Override
    public void close() {
        try {
            switch (kind) {
                case 0: {
                    final Sink kt = (TimeoutSink) target;
                    PostTask scope = timeout;
                    scope.enter();
                    try {
                        try {
                            kt.close();
                        } catch (IOException e) {
                            throw scope.exit() ? scope.timeoutException(e) : e;
                        }
                    } catch (Throwable e) {
                        scope.exit();
                        throw e;
                    }
                    if (scope.exit()) throw scope.timeoutException(null);
                    break;
                }
                // Kind 1 closes the stream directly, without a deadline check.
                default:
                    ((OutputStream) target).close();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void flush() {
        try {
            switch (kind) {
                case 0: {
                    final Sink kt = (TimeoutSink) target;
                    PostTask scope = timeout;
                    scope.enter();
                    try {
                        try {
                            kt.flush();
                        } catch (IOException e) {
                            throw scope.exit() ? scope.timeoutException(e) : e;
                        }
                    } catch (Throwable e) {
                        scope.exit();
                        throw e;
                    }
                    if (scope.exit()) throw scope.timeoutException(null);
                    break;
                }
                default:
                    ((OutputStream) target).flush();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void write(Buffer2 source, long byteCount) {
        try {
            switch (this.kind) {
                case 0: {
                    // Rejects a byteCount larger than the bytes in source before anything is
                    // written.
                    ByteBounds.checkOffsetAndCount(source.size, 0, byteCount);
                    // Only the return below or an exception leaves this loop, so case 0 never
                    // falls into the default branch.
                    while (true) {
                        long toWrite = 0L;
                        if (byteCount <= 0) return;

                        // Count how many bytes to write. This loop guarantees we split on a segment boundary.
                        Segment s = source.head;
                        Intrinsics.checkNotNull(s);
                        // Adds whole segment sizes until it reaches byteCount or at least 65536,
                        // so a chunk can end past 65536. With 8192-byte segments and byteCount
                        // 100000, the first chunk is 65536 bytes and the next is 34464. With a
                        // 60000-byte head followed by an 8192-byte segment and enough bytes left,
                        // the chunk is 68192 bytes.
                        while (toWrite < 65536) {
                            int segmentSize = s.limit - s.pos;
                            toWrite += segmentSize;
                            if (toWrite >= byteCount) {
                                toWrite = byteCount;
                                break;
                            }
                            s = s.next;
                            Intrinsics.checkNotNull(s);
                        }

                        // Emit one write inside a timeout scope.
                        final Sink kt = ((TimeoutSink) target);
                        PostTask scope = timeout;
                        scope.enter();
                        try {
                            try {
                                // The wrapped sink must consume toWrite bytes from source, because
                                // the next pass measures again from source.head.
                                kt.write(source, toWrite);
                            } catch (IOException e) {
                                throw scope.exit() ? scope.timeoutException(e) : e;
                            }
                        } catch (Throwable e) {
                            scope.exit();
                            throw e;
                        }
                        if (scope.exit()) throw scope.timeoutException(null);

                        byteCount -= toWrite;
                    }
                }
                default: {
                    ByteBounds.checkOffsetAndCount(source.size, 0, byteCount);
                    while (byteCount > 0) {
                        // The deadline is checked before each segment, so a deadline that passes
                        // while a write blocks is only reported before the next segment.
                        timeout.throwIfReached();
                        Segment head = source.head;
                        Intrinsics.checkNotNull(head);
                        // Writes at most one segment per pass. With byteCount 10000 over two full
                        // 8192-byte segments, the first pass writes 8192 bytes and recycles that
                        // segment; the second writes 1808 bytes and leaves 6384 in the new head.
                        int toCopy = (int) Math.min(byteCount, head.limit - head.pos);
                        ((OutputStream) target).write(head.data, head.pos, toCopy);

                        head.pos += toCopy;
                        byteCount -= toCopy;
                        // pos, byteCount and size change by the same amount, so the buffer's size
                        // keeps matching its segments.
                        source.size -= toCopy;

                        if (head.pos == head.limit) {
                            source.head = head.pop();
                            SegmentPool.recycle(head);
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public Timeouts timeout() {
        return switch (kind) {
            // Both kinds return the same PostTask field.
            case 0 -> timeout;
            default -> timeout;
        };
    }

    @Override
    public String toString() {
        return switch (kind) {
            case 0 -> "AsyncTimeout.sink(" + ((TimeoutSink) target) + ")";
            default -> "sink(" + ((OutputStream) target) + ")";
        };
    }

    public TimeoutSink(OutputStream out, PostTask timeout) {
        this.kind = 1;
        this.target = out;
        this.timeout = timeout;
    }

    public TimeoutSink(PostTask timeout, TimeoutSink sink) {
        this.kind = 0;
        this.timeout = timeout;
        this.target = sink;
    }

    // Rethrows without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
