/*
 * Stream helpers: copy moves characters from a Reader to a Writer through the thread's shared
 * PooledCharBuffer unless that buffer is already in use, and the try-with-resources close clears
 * and releases it; the other helpers check index ranges, close quietly and read lines.
 */
package app.io;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.List;
import java.util.stream.Collectors;

public abstract class IoUtils {
	public static final byte[] EMPTY = {};

	static {
		// read only for their side effects; the values are unused
		final char separator = File.separatorChar;
		System.lineSeparator();
	}

	/**
	 * Any negative argument makes the OR negative, and comparing size - len with off avoids the
	 * overflow off + len could cause. Example: off 2, len 3, size 4 gives 4 - 3 = 1 < 2, so it
	 * throws.
	 */
	public static void checkRange(final int off, final int len, final int size) {
		if ((off | len | size) < 0 || size - len < off) {
			throw new IndexOutOfBoundsException(
					String.format("Range [%s, %<s + %s) out of bounds for length %s",
							Integer.valueOf(off), Integer.valueOf(len), Integer.valueOf(size)));
		}
	}

	/**
	 * Null is ignored and any Exception from close is discarded, so callers never see a close
	 * failure.
	 */
	public static void closeQuietly(final Closeable closeable) {
		if (closeable == null) {
			return;
		}

		try {
			closeable.close();
		} catch (final Exception ignore) {}
	}

	public static long copy(final Reader in, final Writer out) throws IOException {
		final Object[] state = PooledCharBuffer.threadState.get();
		final PooledCharBuffer pooled;

		// the shared thread buffer is already taken, so use a private one
		if ((Boolean) state[0]) {
			pooled = new PooledCharBuffer(new char[8192]);
		} else {
			// The flag is set before use, so a nested copy on this thread takes a private buffer
			// instead of sharing this one.
			state[0] = Boolean.TRUE;
			pooled = PooledCharBuffer.shared;
		}

		// Closing the shared instance zeroes the thread buffer and clears the flag even if read or
		// write throws; closing a private buffer does nothing.
		try (PooledCharBuffer buffer = pooled) {
			final char[] buf = buffer.buffer != null ? buffer.buffer
					: (char[]) PooledCharBuffer.threadState.get()[1];
			long count = 0L;
			// The count is the total chars copied; an empty reader returns 0.
			for (int n; -1 != (n = in.read(buf));) {
				out.write(buf, 0, n);
				count += n;
			}
			return count;
		}
	}

	/**
	 * The reader is not closed here.
	 */
	public static List<String> readLines(Reader reader) {
		if (!(reader instanceof BufferedReader)) {
			reader = new BufferedReader(reader);
		}

		return ((BufferedReader) reader).lines().collect(Collectors.toList());
	}
}
