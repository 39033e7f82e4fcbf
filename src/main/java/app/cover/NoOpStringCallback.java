/*
 * Shared two-argument callback that rejects a null first argument and otherwise ignores both
 * arguments, always returning null.
 */
package app.cover;


import kotlin.jvm.internal.Intrinsics;
public final class NoOpStringCallback implements Q1.p_2 {
    public static final NoOpStringCallback INSTANCE = new NoOpStringCallback();

    @Override
    public final Object d(Object obj, Object obj2) {
        // Both casts throw ClassCastException for non-String arguments, before the null check
        // runs.
        String p0 = (String) obj;
        String ignored = (String) obj2;
        Intrinsics.checkNotNullParameter(p0, "<unused var>");
        return null;
    }
}
