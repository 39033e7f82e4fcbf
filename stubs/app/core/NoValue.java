// Stand-in: kotlin.Unit under the readable alias app.core.NoValue; INSTANCE is the same object as D1.h_2.a.
package app.core;

public final class NoValue {
    public static final D1.h_2 INSTANCE = D1.h_2.a;

    private NoValue() {
    }
}
