/*
 * Field-less singleton destination. Any two PageDestination objects compare equal and share one
 * fixed hash.
 */
package app.collect;


public final class PageDestination extends Destination {
    public static final PageDestination INSTANCE = new PageDestination();

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PageDestination)) return false;
        return true;
    }

    public final int hashCode() {
        return -1570399858;
    }

    public final String toString() {
        return "Page";
    }
}
