// Stand-in: okhttp3.internal.tls.CertificateChainCleaner under its shrunk name R.g_2 (extends the real one), plus the statics R8 merged into it: kotlin-stdlib (CharsKt.isWhitespace, SetsKt.setOf,
// ResultKt.throwOnFailure, ComparisonsKt.compareBy/compareValues, ByteStreamsKt.copyTo) and OkHttp's
// RequestBody.Companion.create(String, MediaType).
package R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;
import java.util.Set;

/**
 * Holds Kotlin standard-library helpers and one request-body factory as statics, each passing on
 * to the library or rebuilding its logic. sneaky rethrows a checked exception unwrapped, as Kotlin
 * code does, so copyTo and throwOnFailure raise the original IOException or failure.
 */
public abstract class g_2 extends okhttp3.internal.tls.CertificateChainCleaner {
    /** CharsKt.isWhitespace. */
    public static boolean A(char c) {
        return kotlin.text.CharsKt.isWhitespace(c);
    }

    /** SetsKt.setOf(element). */
    public static Set Q(Object element) {
        return java.util.Collections.singleton(element);
    }

    /** SetsKt.setOf(vararg elements). */
    public static Set R(Object[] elements) {
        return kotlin.collections.ArraysKt.toSet(elements);
    }

    /** ResultKt.throwOnFailure. */
    public static void X(Object result) {
        if (result instanceof D1.c_2) {
            throw g_2.<RuntimeException>sneaky(((D1.c_2) result).a);
        }
    }

    /** ComparisonsKt.compareBy(vararg selectors). */
    public static Comparator i(final Q1.l_2... selectors) {
        if (selectors.length <= 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        return (a, b) -> {
            for (Q1.l_2 selector : selectors) {
                int diff = j((Comparable) selector.a(a), (Comparable) selector.a(b));
                if (diff != 0) {
                    return diff;
                }
            }
            return 0;
        };
    }

    /** ComparisonsKt.compareValues: null sorts first. */
    public static int j(Comparable a, Comparable b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }

    /** ByteStreamsKt.copyTo(in, out, 8192). */
    public static long k(InputStream in, OutputStream out) {
        try {
            long copied = 0L;
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
                copied += n;
            }
            return copied;
        } catch (IOException e) {
            throw g_2.<RuntimeException>sneaky(e);
        }
    }

    /** RequestBody.Companion.create(String, MediaType): UTF-8 unless the type names a charset (the app's CommonUtils.toRequestBody). */
    public static http.BytesBody n(String content, http.ContentType contentType) {
        return CommonUtils.toRequestBody(content, contentType);
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> T sneaky(Throwable t) throws T {
        throw (T) t;
    }
}
