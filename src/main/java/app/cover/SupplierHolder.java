/*
 * Global holder for a swappable supplier, starting with NullSupplier; the field is volatile, so a
 * replacement is seen by other threads.
 */
package app.cover;

public abstract class SupplierHolder {
    public static volatile Q1.a_2 provider = NullSupplier.INSTANCE;
}
