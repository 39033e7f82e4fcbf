/*
 * Presents one of two byte holders, chosen by kind, as an InputStream. Kind 0 drains a Buffer2
 * directly. Any other kind reads from a BufferedSource and refills its buffer from the underlying
 * source with one read of up to 8192 bytes whenever the buffer is empty. Every read consumes bytes
 * from the holder.
 */
package app.stream;

import kotlin.jvm.internal.Intrinsics;
import java.io.IOException;
import java.io.InputStream;

import bounds.ByteBounds;

public final class StreamAdapter extends InputStream {
    public final int kind;
    public final ByteOwner owner;

    @Override
    public int read() throws IOException {
        return switch (kind) {
            case 0 -> {
                if (((Buffer2) this.owner).size > 0) {
                    // Masking with 0xff yields 0 to 255, so -1 only ever means end of data.
                    yield ((Buffer2) this.owner).readByte() & 0xff;
                } else {
                    yield -1;
                }
            }
            default -> {
                final BufferedSource bufferedSource = (BufferedSource) this.owner;
                // A closed BufferedSource fails single-byte reads, bulk reads and available with
                // "closed".
                if (bufferedSource.closed) {
                    throw new IOException("closed");
                } else {
                    if (bufferedSource.buffer.size == 0
                            && bufferedSource.source.read(bufferedSource.buffer, 8192L) == -1) {
                        yield -1;
                    } else {
                        yield bufferedSource.buffer.readByte() & 0xff;
                    }
                }
            }
        };
    }

    private void noop() {
    }

    @Override
    public void close() throws IOException {
        switch (kind) {
            case 0:
                // Closing a Buffer2 view does nothing, so the buffer keeps its bytes.
                break;
            default:
                BufferedSource bufferedSource = (BufferedSource) owner;
                bufferedSource.close();
                break;
        }
    }

    @Override
    public int read(byte[] sink, int offset, int byteCount) throws IOException {
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(sink, "sink");
                return ((Buffer2) owner).read(sink, offset, byteCount);
            default:
                Intrinsics.checkNotNullParameter(sink, "data");
                BufferedSource bufferedSource = (BufferedSource) owner;
                if (bufferedSource.closed) throw new IOException("closed");
                // Arguments are checked before any refill, so bad ones fail without pulling data
                // from the source.
                ByteBounds.checkOffsetAndCount(sink.length, offset, byteCount);
                if (bufferedSource.buffer.size == 0
                        && bufferedSource.source.read(bufferedSource.buffer, 8192L) == -1) return -1;
                // Returns at most what is buffered after the refill, which may be fewer than
                // byteCount.
                return bufferedSource.buffer.read(sink, offset, byteCount);
        }
    }

    @Override
    public int available() throws IOException {
        return switch (kind) {
            // Sizes beyond Integer.MAX_VALUE are clamped to that value.
            case 0 -> (int) Math.min(((Buffer2) owner).size, Integer.MAX_VALUE);
            default -> {
                BufferedSource bufferedSource = (BufferedSource) owner;
                if (bufferedSource.closed) throw new IOException("closed");
                // Counts only bytes already buffered; available never triggers a refill.
                yield (int) Math.min(bufferedSource.buffer.size, Integer.MAX_VALUE);
            }
        };
    }

    @Override
    public String toString() {
        return switch (kind) {
            case 0 -> ((Buffer2) owner) + ".inputStream()";
            default -> ((BufferedSource) owner) + ".inputStream()";
        };
    }

    public StreamAdapter(ByteOwner owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
