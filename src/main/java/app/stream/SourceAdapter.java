/*
 * Source with two behaviours chosen by kind. Kind 0 forwards reads and close to another
 * SourceAdapter inside a PostTask scope. It enters before each call and throws the scope's timeout
 * exception when exit reports that the deadline passed. Any other kind checks a Timeouts deadline
 * and then reads from an InputStream into the tail segment of a Buffer2. The meaning of first and
 * second depends on kind.
 */
package app.stream;

import kotlin.jvm.internal.Intrinsics;
import java.io.IOException;
import java.io.InputStream;

public final class SourceAdapter implements Source {
    /**
     * For kind 0, first must be a PostTask and second a SourceAdapter; for other kinds, first is
     * an InputStream and second a Timeouts. A mismatch fails with ClassCastException.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    @Override
    public long read(Buffer2 sink, long byteCount) {
        try {
            return switch (kind) {
                case 0 -> {
                    Intrinsics.checkNotNullParameter(sink, "sink");
                    Source kt = (SourceAdapter) second;
                    PostTask scope = (PostTask) first;
                    scope.enter();
                    try {
                        try {
                            byteCount = kt.read(sink, byteCount);
                        } catch (IOException e) {
                            // An IOException becomes the timeout exception, with the original
                            // passed in, only when exit reports that the deadline passed;
                            // otherwise it is rethrown as is.
                            throw scope.exit() ? scope.timeoutException(e) : e;
                        }
                    } catch (Throwable e) {
                        scope.exit();
                        throw e;
                    }
                    // A read that succeeded but finished after the deadline still fails with the
                    // timeout exception, and its byte count is lost.
                    if (scope.exit()) throw scope.timeoutException(null);
                    yield byteCount;
                }
                default -> {
                    Intrinsics.checkNotNullParameter(sink, "sink");
                    try {
                        ((Timeouts) second).throwIfReached();
                        // writableSegment(1) guarantees room for at least one byte; the read fills
                        // what is left, at most byteCount, e.g. a limit of 3000 allows up to 5192 bytes.
                        final Segment tail = sink.writableSegment(1);
                        // Caps the copy at the space left in the 8192-byte segment. For example, a
                        // request of 100 bytes into an empty tail reads at most 100 bytes.
                        final int maxToCopy = (int) Math.min(byteCount, 8192 - tail.limit);
                        final int bytesRead = ((InputStream) first).read(tail.data, tail.limit, maxToCopy);
                        if (bytesRead == -1) {
                            // If the tail was empty before the read, as a segment fresh from
                            // writableSegment is, it is popped, the buffer's head is replaced by
                            // the result, and the segment is recycled, so no empty segment is kept
                            // at end of stream.
                            if (tail.pos == tail.limit) {
                                sink.head = tail.pop();
                                SegmentPool.recycle(tail);
                            }
                            yield -1;
                        } else {
                            // limit and size grow together, so the buffer's size stays equal to
                            // the bytes held in its segments.
                            tail.limit += bytesRead;
                            sink.size += bytesRead;
                            yield (long) bytesRead;
                        }
                    } catch (final AssertionError e) {
                        // Only AssertionErrors that isGetsocknameFailure recognises become IOExceptions;
                        // any other propagates unchanged.
                        if (R.CommonUtils.isGetsocknameFailure(e)) throw new IOException(e);
                        throw e;
                    }
                }
            };
        } catch (Throwable thrown) {
            // Lets checked exceptions from either branch leave read, which declares none.
            throw rethrow(thrown);
        }
    }

    @Override
    public Timeouts timeout() {
        // Kind 0 exposes its PostTask as the timeout; other kinds expose the Timeouts passed as
        // second.
        return switch (kind) {
            case 0 -> (PostTask) first;
            default -> (Timeouts) second;
        };
    }

    @Override
    public void close() {
        try {
            switch (kind) {
                case 0: {
                    final Source kt = (SourceAdapter) second;
                    PostTask scope = (PostTask) first;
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
                default:
                    ((InputStream) first).close();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public String toString() {
        return switch (kind) {
            case 0 -> "AsyncTimeout.source(" + ((SourceAdapter) second) + ")";
            default -> "source(" + ((InputStream) first) + ")";
        };
    }

    public SourceAdapter(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    // Rethrows without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
