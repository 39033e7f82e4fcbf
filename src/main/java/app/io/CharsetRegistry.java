/*
 * Builds, at class load, a map from canonical charset names to six standard charsets (the ISO
 * Latin-1, ASCII, UTF-8 and three UTF-16 variants), using an ordering that ignores case.
 */
package app.io;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class CharsetRegistry {
	public static final int FLAGS = 0;

	static {
		// Keys compare without regard to case, so "utf-8" and "UTF-8" would be the same key.
		final SortedMap<String, Charset> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		Charset cs;
		map.put((cs = StandardCharsets.ISO_8859_1).name(), cs);
		map.put((cs = StandardCharsets.US_ASCII).name(), cs);
		map.put((cs = StandardCharsets.UTF_16).name(), cs);
		map.put((cs = StandardCharsets.UTF_16BE).name(), cs);
		map.put((cs = StandardCharsets.UTF_16LE).name(), cs);
		map.put((cs = StandardCharsets.UTF_8).name(), cs);
		Collections.unmodifiableSortedMap(map);
	}
}
