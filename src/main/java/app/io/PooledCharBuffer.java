package app.io;

import java.util.Arrays;

public final class PooledCharBuffer implements AutoCloseable {
	// per thread: { in-use flag, shared char buffer }
	public static final ThreadLocal<Object[]> threadState = ThreadLocal
			.withInitial(new BufferSupplier());
	public static final PooledCharBuffer unpooled = new PooledCharBuffer(null);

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
