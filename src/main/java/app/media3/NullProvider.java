/*
 * Shared stateless Q1.a_2 whose b() always returns null.
 */
package app.media3;

public final class NullProvider implements Q1.a_2 {
    public static final NullProvider INSTANCE = new NullProvider();

    @Override
    public final Object b() {
        return null;
    }
}
