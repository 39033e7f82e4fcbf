// Stand-in: statics R8 merged under the readable name support.MiscUtils: Guava's MathPreconditions.checkRoundingUnnecessary,
// OkHttp's MediaType.Companion.get (toMediaType) and TlsVersion.Companion.forJavaName.
package support;

public final class MiscUtils {
    private MiscUtils() {
    }

    public static void checkRoundingUnnecessary(boolean condition) {
        if (!condition) {
            throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
        }
    }

    /** toMediaType(). */
    public static e2.q_2 parseContentType(String mediaType) {
        return e2.q_2.get(mediaType);
    }

    /** TlsVersion.forJavaName, as the app's own AppUtils.parseTlsVersion does it. */
    public static e2.B_2 tlsVersionOf(String javaName) {
        return app.util.AppUtils.parseTlsVersion(javaName);
    }
}
