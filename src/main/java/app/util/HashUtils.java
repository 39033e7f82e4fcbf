package app.util;

/** Hash step shared by value classes' hashCode. */
public final class HashUtils {
    private HashUtils() {
    }

    /** Adds the hash of {@code value} to {@code hash}, then multiplies by {@code multiplier}. */
    public static int combine(int hash, int multiplier, long value) {
        return (hash + Long.hashCode(value)) * multiplier;
    }
}
