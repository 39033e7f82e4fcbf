/*
 * Sink that is also a WritableByteChannel, with writes of byte strings, array slices, strings,
 * longs and arrays that each return a sink.
 */
package app.stream;

import java.nio.channels.WritableByteChannel;

public interface BufferSink extends Sink, WritableByteChannel {
    BufferSink write(final PublicKeyPin byteString);
    BufferSink write(final int offset, final int byteCount, final byte[] source);
    BufferSink writeString(final String string);
    BufferSink writeLong(final long value);
    BufferSink write(final byte[] source);
}
