package app.io;

import java.util.function.Supplier;

public final class BufferSupplier implements Supplier<Object[]> {
	@Override
	public Object[] get() {
		// touches IoUtils so its static state is initialized
		final byte[] empty = IoUtils.EMPTY;
		return new Object[] { false, new char[8192] };
	}
}
