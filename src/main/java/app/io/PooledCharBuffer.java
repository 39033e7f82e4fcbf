package app.io;

import java.util.Arrays;

public final class PooledCharBuffer implements AutoCloseable {
	// per thread: { in-use flag, shared char buffer }
	public static final ThreadLocal<Object[]> threadState = ThreadLocal
			.withInitial(new BufferSupplier());
	// stands for the thread's shared buffer (its own buffer is null): closing it clears and frees that one
	public static final PooledCharBuffer shared = new PooledCharBuffer(null);

	public final char[] buffer;

	public PooledCharBuffer(final char[] buffer) {
		this.buffer = buffer;
	}

	@Override
	public void close() {
		if (buffer == null) {
			final char[] state = (char[]) threadState.get()[1];
			Arrays.fill(state, '\0');
			threadState.get()[0] = false;
		}
	}
}
