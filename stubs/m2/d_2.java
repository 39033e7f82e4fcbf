// Stand-in: static-merge class m2.d_2 (kotlin.io FilesKt, kotlin.ranges RangesKt, kotlin.text appendElement, okhttp MediaType.get); hands on to those libraries.
package m2;

import java.io.File;
import java.nio.charset.Charset;
import kotlin.io.FilesKt;
import kotlin.ranges.RangesKt;

public final class d_2 {
    private d_2() {
    }

    /** FilesKt.readText */
    public static String H(File file, Charset charset) {
        return FilesKt.readText(file, charset);
    }

    /** FilesKt.writeText */
    public static void X(File file, String text, Charset charset) {
        FilesKt.writeText(file, text, charset);
    }

    /** RangesKt.until */
    public static W1.c_2 T(int from, int to) {
        if (to <= Integer.MIN_VALUE) {
            return W1.c_2.d;
        }
        return new W1.c_2(from, to - 1, 1);
    }

    /** RangesKt.coerceAtLeast */
    public static long g(long value, long minimumValue) {
        return RangesKt.coerceAtLeast(value, minimumValue);
    }

    /** RangesKt.coerceAtMost */
    public static long h(long value, long maximumValue) {
        return RangesKt.coerceAtMost(value, maximumValue);
    }

    /** RangesKt.coerceIn */
    public static int k(int value, int minimumValue, int maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    /** RangesKt.coerceIn */
    public static long l(long value, long minimumValue, long maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    /** okhttp MediaType.Companion.get (toMediaType) */
    public static e2.q_2 q(String mediaType) {
        return e2.q_2.get(mediaType);
    }

    /** StringsKt.appendElement: the transformed element, or the element itself as text. */
    public static void a(Appendable appendable, Object element, Q1.l_2 transform) {
        try {
            if (transform != null) {
                appendable.append((CharSequence) transform.a(element));
            } else if (element == null || element instanceof CharSequence) {
                appendable.append((CharSequence) element);
            } else if (element instanceof Character) {
                appendable.append(((Character) element).charValue());
            } else {
                appendable.append(element.toString());
            }
        } catch (java.io.IOException e) {
            // An IOException from the Appendable comes out wrapped in a RuntimeException here,
            // while kotlin-stdlib's appendElement lets it through unwrapped.
            throw new RuntimeException(e);
        }
    }
}
