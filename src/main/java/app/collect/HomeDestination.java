/*
 * Field-less singleton destination. Any two HomeDestination objects compare equal and share one
 * fixed hash.
 */
package app.collect;


public final class HomeDestination extends Destination {
    public static final HomeDestination INSTANCE = new HomeDestination();

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof HomeDestination)) return false;
        return true;
    }

    public final int hashCode() {
        return -1570624546;
    }

    public final String toString() {
        return "Home";
    }
}
