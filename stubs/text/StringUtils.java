// Stand-in: kotlin.text.StringsKt under the readable alias text.StringUtils (also the base of the other readable string-helper aliases); hands on to kotlin-stdlib.
package text;

import java.util.List;
import kotlin.text.StringsKt;

/**
 * Forwards its static string helpers to kotlin.text.StringsKt, with some parameters reordered and
 * Kotlin default-argument masks resolved here before the call.
 */
public class StringUtils {
    protected StringUtils() {
    }

    public static boolean isBlank(CharSequence s) {
        return StringsKt.isBlank(s);
    }

    public static boolean isNullOrBlank(CharSequence s) {
        return s == null || StringsKt.isBlank(s);
    }

    public static CharSequence trim(CharSequence s) {
        return StringsKt.trim(s);
    }

    /** trim() on a CharSequence */
    public static CharSequence trimSequence(CharSequence s) {
        return StringsKt.trim(s);
    }

    public static CharSequence trimStart(CharSequence s) {
        return StringsKt.trimStart(s);
    }

    public static String trimStart(String s, char... chars) {
        return StringsKt.trimStart(s, chars);
    }

    public static String trimEnd(String s, char... chars) {
        return StringsKt.trimEnd(s, chars);
    }

    /** trimEnd(chars) */
    public static String trimTrailing(String s, char... chars) {
        return StringsKt.trimEnd(s, chars);
    }

    /** trimEnd(chars), as in the same URL-key code that names it trimEnd */
    public static String trimChar(String s, char... chars) {
        return StringsKt.trimEnd(s, chars);
    }

    /** take(s, n) */
    public static String take(int n, String s) {
        return StringsKt.take(s, n);
    }

    /** take(s, n) */
    public static String truncate(int n, String s) {
        return StringsKt.take(s, n);
    }

    public static String takeLast(int n, String s) {
        return StringsKt.takeLast(s, n);
    }

    public static String removePrefix(String s, CharSequence prefix) {
        return StringsKt.removePrefix(s, prefix);
    }

    public static boolean contains(CharSequence s, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(s, other, ignoreCase);
    }

    public static boolean contains(CharSequence s, char c) {
        return StringsKt.contains(s, c, false);
    }

    /** indexOf$default(char): mask bit 1 = default startIndex, bit 2 = default ignoreCase */
    public static int indexOf(CharSequence s, char c, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(s, c, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) == 0 && ignoreCase);
    }

    /** indexOf$default(String): mask bit 1 = default startIndex, bit 2 = default ignoreCase */
    public static int indexOf(CharSequence s, String other, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(s, other, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) == 0 && ignoreCase);
    }

    /** indexOf$default(char) with ignoreCase dropped */
    public static int indexOf(CharSequence s, char c, int startIndex, int mask) {
        // The mask only decides whether startIndex falls back to 0; ignoreCase is always passed as
        // false, since this overload takes no ignoreCase argument.
        return StringsKt.indexOf(s, c, (mask & 2) != 0 ? 0 : startIndex, false);
    }

    public static int indexOfAny(CharSequence s, char[] chars, int startIndex, boolean ignoreCase) {
        return StringsKt.indexOfAny(s, chars, startIndex, ignoreCase);
    }

    /** split$default(char delimiters): mask bit 1 = default ignoreCase, bit 2 = default limit */
    public static List split(CharSequence s, char[] delimiters, int limit, int mask) {
        // ignoreCase is always passed as false whatever the mask holds, and limit becomes 0,
        // Kotlin's default meaning no limit, when mask bit 4 is set.
        return StringsKt.split(s, delimiters, false, (mask & 4) != 0 ? 0 : limit);
    }

    public static String substringBefore(String s, char delimiter) {
        return StringsKt.substringBefore(s, delimiter, s);
    }

    public static String substringAfter(String s, String delimiter) {
        return StringsKt.substringAfter(s, delimiter, s);
    }

    public static String substringAfter(String s, char delimiter, String missing) {
        return StringsKt.substringAfter(s, delimiter, missing);
    }

    public static String substringAfter(String s, String delimiter, String missing) {
        return StringsKt.substringAfter(s, delimiter, missing);
    }

    public static String substringAfterLast(String s, char delimiter, String missing) {
        return StringsKt.substringAfterLast(s, delimiter, missing);
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(s, prefix, ignoreCase);
    }

    /** startsWith(prefix, startIndex, ignoreCase), parameters reordered */
    public static boolean regionMatches(int startIndex, String s, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(s, prefix, startIndex, ignoreCase);
    }

    public static boolean endsWith(String s, String suffix) {
        return StringsKt.endsWith(s, suffix, false);
    }

    public static String replace(String s, String oldValue, String newValue) {
        return StringsKt.replace(s, oldValue, newValue, false);
    }

    public static String replace(String s, char oldChar, char newChar) {
        return StringsKt.replace(s, oldChar, newChar, false);
    }

    public static String replaceChar(String s, char oldChar, char newChar) {
        return StringsKt.replace(s, oldChar, newChar, false);
    }

    public static Long toLongOrNull(String s) {
        return StringsKt.toLongOrNull(s);
    }

    public static Integer toIntOrNull(String s) {
        return StringsKt.toIntOrNull(s);
    }

    /** toIntOrNull(s, radix), parameters reordered */
    public static Integer toIntOrNull(int radix, String s) {
        return StringsKt.toIntOrNull(s, radix);
    }
}
