/*
 * Percent-encodes a string byte by byte over its UTF-8 form, keeping only the characters found in
 * a given set and escaping every other byte as %XX with uppercase hex digits.
 */
package app.remote2;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import collections.Maps;
import collections.Sets;
import kotlin.text.Charsets;

public abstract class UrlEncoder {
	public static final Set<Character> UNRESERVED_CHARS;
	public static final LinkedHashSet<Character> PATH_SAFE_CHARS;
	
	static {
		// Holds 77 characters: letters, digits, -._~ and !$&'()*+,;=. PATH_SAFE_CHARS adds : and
		// @, for 79 in all.
		LinkedHashSet<Character> build = new LinkedHashSet<>(Maps.capacityFor(77));
		for (int i = 0; i < 77; i++) {
			build.add("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~!$&'()*+,;=".charAt(i));
		}
		UNRESERVED_CHARS = build;
		// 路径段：上面的字符集再加 ":" 与 "@" 原样保留，其余一律 percentEncode。
		Collection elements = java.util.Arrays.asList(new Character[]{':', '@'});
		LinkedHashSet<Character> destination = new LinkedHashSet<>(Maps.capacityFor(UNRESERVED_CHARS.size() + elements.size()));
		destination.addAll(UNRESERVED_CHARS);
		Sets.addAllTo(destination, elements);
		PATH_SAFE_CHARS = destination;
	}
	
	public static String percentEncode(String s, Set<Character> safeChars) {
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(Charsets.UTF_8)) {
			// Masking maps the signed byte to 0–255, so bytes of multi-byte characters, which are
			// 128 or more, are always escaped: é becomes %C3%A9 and a space becomes %20.
			int d = b & 0xFF;
			char c = (char) d;
			if (d < 128 && safeChars.contains(c)) {
				sb.append(c);
			} else {
				sb.append('%').append("0123456789ABCDEF".charAt(d >> 4))
					.append("0123456789ABCDEF".charAt(b & 0x0F));
			}
		}
		return sb.toString();
	}
}
