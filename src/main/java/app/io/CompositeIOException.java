/*
 * Bundles several throwables into one IOException that can be iterated; the first cause becomes
 * the standard cause and a summary message is built when none is given.
 */
package app.io;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class CompositeIOException extends IOException implements Iterable<Throwable> {
	public static final int VERSION = 0;

	public final List<Throwable> exceptions;

	public CompositeIOException(final String message, final List<Throwable> causes) {
		// A null message becomes a count plus the list, e.g. two causes give "2 exception(s): [e1,
		// e2]"; a null or empty list leaves the cause null.
		super(message == null ? String.format("%,d exception(s): %s",
				Integer.valueOf(causes != null ? causes.size() : 0), causes) : message,
				(causes != null ? causes.size() : 0) == 0 ? null : causes.get(0));
		// A null list becomes an empty list; a non-null list is stored as passed, not copied.
		this.exceptions = causes == null ? Collections.emptyList() : causes;
	}

	@Override
	public Iterator<Throwable> iterator() {
		// Iterates over a copy, so removing through the iterator leaves the stored list unchanged.
		return new ArrayList<>(exceptions).iterator();
	}
}
