// Stand-in: kotlin.text.StringsKt (StringsKt__StringsKt / ___StringsKt) under its shrunk name Z1.i; hands on to text.StringUtils (the same class under its readable name) where that has the member, else to kotlin-stdlib.
package Z1;

import java.util.List;
import kotlin.text.StringsKt;
import text.StringUtils;

public final class i {
    private i() {
    }

    /** trim(): leading and trailing whitespace removed. */
    public static CharSequence O0(CharSequence text) {
        return StringUtils.trim(text);
    }

    /** isBlank */
    public static boolean u0(CharSequence text) {
        return StringUtils.isBlank(text);
    }

    /** take(text, n) */
    public static String M0(int n, String text) {
        return StringUtils.take(n, text);
    }

    /** takeLast(text, n) */
    public static String N0(int n, String text) {
        return StringUtils.takeLast(n, text);
    }

    /** contains(other, ignoreCase) */
    public static boolean m0(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringUtils.contains(text, other, ignoreCase);
    }

    /** contains(char) */
    public static boolean n0(CharSequence text, char c) {
        return StringUtils.contains(text, c);
    }

    /** substringBefore(delimiter), the whole text when the delimiter is missing */
    public static String J0(String text, char delimiter) {
        return StringUtils.substringBefore(text, delimiter);
    }

    /** substringAfter(delimiter, missing) */
    public static String G0(String text, char delimiter, String missing) {
        return StringUtils.substringAfter(text, delimiter, missing);
    }

    /** substringAfter(delimiter, missing) */
    public static String H0(String text, String delimiter, String missing) {
        return StringUtils.substringAfter(text, delimiter, missing);
    }

    /** substringAfterLast(delimiter, missing) */
    public static String I0(String text, char delimiter, String missing) {
        return StringUtils.substringAfterLast(text, delimiter, missing);
    }

    /** indexOf$default(char, startIndex = 0, ignoreCase = false) */
    public static int r0(CharSequence text, char c, int startIndex, boolean ignoreCase, int mask) {
        return StringUtils.indexOf(text, c, startIndex, ignoreCase, mask);
    }

    /** indexOf$default(String, startIndex = 0, ignoreCase = false) */
    public static int s0(CharSequence text, String string, int startIndex, boolean ignoreCase, int mask) {
        return StringUtils.indexOf(text, string, startIndex, ignoreCase, mask);
    }

    /** lastIndexOf$default(char, startIndex = lastIndex, ignoreCase = false) */
    public static int v0(CharSequence text, char c, int startIndex, int mask) {
        if ((mask & 2) != 0) {
            startIndex = StringsKt.getLastIndex(text);
        }
        return StringsKt.lastIndexOf(text, c, startIndex, false);
    }

    /** removePrefix */
    public static String z0(String text, CharSequence prefix) {
        return StringUtils.removePrefix(text, prefix);
    }

    /** removeSuffix */
    public static String A0(String text, CharSequence suffix) {
        return StringsKt.removeSuffix(text, suffix);
    }

    /** trim(chars) */
    public static String P0(String text, char... chars) {
        return StringsKt.trim(text, chars);
    }

    /** trimEnd(chars) */
    public static String Q0(String text, char... chars) {
        return StringUtils.trimEnd(text, chars);
    }

    /** trimStart(chars) */
    public static String S0(String text, char... chars) {
        return StringUtils.trimStart(text, chars);
    }

    /** trimStart() */
    public static CharSequence R0(CharSequence text) {
        return StringUtils.trimStart(text);
    }

    /** lastIndex */
    public static int o0(CharSequence text) {
        return StringsKt.getLastIndex(text);
    }

    /**
     * The library's private indexOf(other, startIndex, endIndex, ignoreCase, last): searches
     * startIndex..endIndex forwards, or startIndex downTo endIndex when last is set.
     */
    public static int q0(CharSequence text, CharSequence other, int startIndex, int endIndex, boolean ignoreCase, boolean last) {
        String haystack = text.toString();
        String needle = other.toString();
        if (!last) {
            int from = Math.max(startIndex, 0);
            int to = Math.min(endIndex, haystack.length());
            for (int index = from; index <= to; index++) {
                if (needle.regionMatches(ignoreCase, 0, haystack, index, needle.length())) {
                    return index;
                }
            }
        } else {
            int from = Math.min(startIndex, StringsKt.getLastIndex(text));
            int to = Math.max(endIndex, 0);
            for (int index = from; index >= to; index--) {
                if (needle.regionMatches(ignoreCase, 0, haystack, index, needle.length())) {
                    return index;
                }
            }
        }
        return -1;
    }

    /** lineSequence: the ranges between line breaks, each mapped to its text */
    public static O1.h_2 w0(CharSequence text) {
        c_2 ranges = x0(text, new String[]{"\r\n", "\n", "\r"}, false, 0);
        return new O1.h_2(ranges, range -> F0(text, (W1.c_2) range));
    }

    /** The library's private rangesDelimitedBy(delimiters, startIndex = 0, ignoreCase, limit). */
    public static c_2 x0(CharSequence text, String[] delimiters, boolean ignoreCase, int limit) {
        if (limit < 0) {
            throw new IllegalArgumentException("Limit must be non-negative, but was " + limit);
        }
        return new c_2(text, 0, limit, delimiters, ignoreCase);
    }

    /** substring(range) */
    public static String F0(CharSequence text, W1.c_2 range) {
        return text.subSequence(range.a, range.b + 1).toString();
    }

    /** The library's private split(delimiter, ignoreCase, limit) for one delimiter. */
    public static List C0(int limit, CharSequence text, String delimiter, boolean ignoreCase) {
        return StringsKt.split(text, new String[]{delimiter}, ignoreCase, limit);
    }

    /** split$default(delimiters, ignoreCase = false, limit = 0) */
    public static List D0(CharSequence text, char[] delimiters, int limit, int mask) {
        return StringUtils.split(text, delimiters, limit, mask);
    }
}
