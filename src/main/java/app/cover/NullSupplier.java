/*
 * Singleton supplier whose b() always returns null; SupplierHolder uses it as its starting
 * provider.
 */
package app.cover;

public final class NullSupplier implements Q1.a_2 {
    public static final NullSupplier INSTANCE = new NullSupplier();

    @Override
    public final Object b() {
        return null;
    }
}
