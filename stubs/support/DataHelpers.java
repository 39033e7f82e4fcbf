// Stand-in: the data-class helpers R8 outlined (hashCode/toString steps of Kotlin data classes) under the readable name support.DataHelpers.
package support;

/**
 * Static hashing and string-building steps of Kotlin data classes; a null string hashes as 0.
 */
public final class DataHelpers {
    private DataHelpers() {
    }

    public static int hashWithString(int hash, int multiplier, String value) {
        return (hash + (value == null ? 0 : value.hashCode())) * multiplier;
    }

    public static int hashWithLong(int hash, int multiplier, long value) {
        return (hash + Long.hashCode(value)) * multiplier;
    }

    public static String formatPair(int first, int second, String prefix, String suffix) {
        return prefix + first + "x" + second + suffix;
    }

    public static void appendAll(StringBuilder builder, String a, String b, String c, String d) {
        builder.append(a).append(b).append(c).append(d);
    }

    public static String appendAndFinish(StringBuilder builder, long value, String end) {
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }
}
